package ixrano.platform6.bpm.pvm.internal.type;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A variable holding an integral number, a boolean or a character (LONG_VALUE_); CLASSNAME_ keeps
 * the value's class so that the same type comes back.
 */
@Entity
@DiscriminatorValue("long")
public class LongVariable extends Variable {

  private static final long serialVersionUID = 1L;

  @Column(name = "LONG_VALUE_")
  protected Long longValue;

  public Object getValue() {
    if (longValue == null) {
      return null;
    }
    long value = longValue.longValue();
    if (Integer.class.getName().equals(className)) {
      return Integer.valueOf((int) value);
    }
    if (Short.class.getName().equals(className)) {
      return Short.valueOf((short) value);
    }
    if (Byte.class.getName().equals(className)) {
      return Byte.valueOf((byte) value);
    }
    if (Boolean.class.getName().equals(className)) {
      return Boolean.valueOf(value != 0);
    }
    if (Character.class.getName().equals(className)) {
      return Character.valueOf((char) value);
    }
    return longValue;
  }

  protected void setObject(Object value) {
    if (value == null) {
      longValue = null;
      className = null;
      return;
    }
    className = value.getClass().getName();
    if (value instanceof Boolean) {
      longValue = ((Boolean) value).booleanValue() ? 1L : 0L;
    } else if (value instanceof Character) {
      longValue = (long) ((Character) value).charValue();
    } else {
      longValue = ((Number) value).longValue();
    }
  }

  public boolean isStorable(Object value) {
    return value == null || value instanceof Long || value instanceof Integer || value instanceof Short
        || value instanceof Byte || value instanceof Boolean || value instanceof Character;
  }
}
