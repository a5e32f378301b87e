package ixrano.platform6.bpm.pvm.internal.wire.descriptor;

import ixrano.platform6.bpm.pvm.internal.wire.WireContext;

/**
 * Describes a fixed value: a string, a number, a boolean or null.
 */
public class ValueDescriptor extends AbstractDescriptor {

  private static final long serialVersionUID = 1L;

  protected Object value;

  public ValueDescriptor(Object value) {
    this.value = value;
  }

  @Override
  public Object construct(WireContext wireContext) {
    return value;
  }

  @Override
  public Class<?> getType(WireContext wireContext) {
    return value != null ? value.getClass() : null;
  }
}
