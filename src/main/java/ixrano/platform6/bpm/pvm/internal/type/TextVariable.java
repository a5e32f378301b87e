package ixrano.platform6.bpm.pvm.internal.type;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A variable holding a string of any length (TEXT_VALUE_).
 */
@Entity
@DiscriminatorValue("text")
public class TextVariable extends Variable {

  private static final long serialVersionUID = 1L;

  @Column(name = "TEXT_VALUE_", columnDefinition = "TEXT")
  protected String text;

  public Object getValue() {
    return text;
  }

  protected void setObject(Object value) {
    this.text = (String) value;
  }

  public boolean isStorable(Object value) {
    return value == null || value instanceof String;
  }
}
