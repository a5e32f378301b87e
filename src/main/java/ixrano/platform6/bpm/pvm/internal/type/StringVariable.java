package ixrano.platform6.bpm.pvm.internal.type;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A variable holding a string of at most {@link #MAX_LENGTH} characters (STRING_VALUE_).
 */
@Entity
@DiscriminatorValue("string")
public class StringVariable extends Variable {

  private static final long serialVersionUID = 1L;

  public static final int MAX_LENGTH = 4000;

  @Column(name = "STRING_VALUE_", length = MAX_LENGTH)
  protected String string;

  public Object getValue() {
    return string;
  }

  protected void setObject(Object value) {
    this.string = (String) value;
  }

  public boolean isStorable(Object value) {
    return value == null || (value instanceof String && ((String) value).length() <= MAX_LENGTH);
  }
}
