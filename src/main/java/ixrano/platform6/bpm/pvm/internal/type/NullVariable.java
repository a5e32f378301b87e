package ixrano.platform6.bpm.pvm.internal.type;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A variable whose value is null.
 */
@Entity
@DiscriminatorValue("null")
public class NullVariable extends Variable {

  private static final long serialVersionUID = 1L;

  public Object getValue() {
    return null;
  }

  protected void setObject(Object value) {
  }

  public boolean isStorable(Object value) {
    return value == null;
  }
}
