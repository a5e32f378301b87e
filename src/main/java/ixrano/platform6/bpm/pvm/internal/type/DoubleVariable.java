package ixrano.platform6.bpm.pvm.internal.type;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A variable holding a floating-point number (DOUBLE_VALUE_); CLASSNAME_ tells a Float from a
 * Double.
 */
@Entity
@DiscriminatorValue("double")
public class DoubleVariable extends Variable {

  private static final long serialVersionUID = 1L;

  @Column(name = "DOUBLE_VALUE_")
  protected Double doubleValue;

  public Object getValue() {
    if (doubleValue != null && Float.class.getName().equals(className)) {
      return Float.valueOf(doubleValue.floatValue());
    }
    return doubleValue;
  }

  protected void setObject(Object value) {
    if (value == null) {
      doubleValue = null;
      className = null;
    } else {
      doubleValue = ((Number) value).doubleValue();
      className = value.getClass().getName();
    }
  }

  public boolean isStorable(Object value) {
    return value == null || value instanceof Double || value instanceof Float;
  }
}
