package ixrano.platform6.bpm.pvm.internal.wire.descriptor;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;
import ixrano.platform6.bpm.pvm.internal.wire.WireContext;

import java.io.Serializable;

import org.springframework.util.ClassUtils;

/**
 * One argument of a constructor or method call: its declared type (optional) and the descriptor
 * of its value.
 */
public class ArgDescriptor implements Serializable {

  private static final long serialVersionUID = 1L;

  protected String typeName;
  protected Descriptor descriptor;

  public ArgDescriptor() {
  }

  public ArgDescriptor(String typeName, Descriptor descriptor) {
    this.typeName = typeName;
    this.descriptor = descriptor;
  }

  /** the value of this argument in the given context (null if it has no value descriptor) */
  public Object createValue(WireContext wireContext) {
    if (descriptor == null) {
      return null;
    }
    Object value = wireContext.create(descriptor);
    if (value != null && typeName != null) {
      Class<?> type = getType();
      if (!ClassUtils.isAssignableValue(type, value)) {
        throw new BpmException("argument value " + value + " is not of type " + typeName);
      }
    }
    return value;
  }

  /** the declared type of the argument, or null if none is declared */
  public Class<?> getType() {
    if (typeName == null) {
      return null;
    }
    try {
      return ClassUtils.forName(typeName, ClassUtils.getDefaultClassLoader());
    } catch (ClassNotFoundException | LinkageError e) {
      throw new BpmException("couldn't load argument type " + typeName, e);
    }
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  public void setDescriptor(Descriptor descriptor) {
    this.descriptor = descriptor;
  }
}
