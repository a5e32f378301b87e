/*
 * Resolves a reference to an object held by a WireContext. The lookup is by name when one is
 * given, and otherwise by the class loaded from typeName. construct returns the object found and
 * throws when nothing matches, while getType reports a type only when a type name is set.
 */
package ixrano.platform6.bpm.pvm.internal.wire.descriptor;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.pvm.internal.wire.WireContext;

import org.springframework.util.ClassUtils;

/**
 * Refers to another object of the context chain (or a Spring bean), by name or by type.
 */
public class ReferenceDescriptor extends AbstractDescriptor {

  private static final long serialVersionUID = 1L;

  protected String objectName;
  protected String typeName;

  public ReferenceDescriptor(String objectName, String typeName) {
    this.objectName = objectName;
    this.typeName = typeName;
  }

  @Override
  public Object construct(WireContext wireContext) {
    Object object;
    if (objectName != null) {
      object = wireContext.get(objectName);
    } else {
      // Only reached when there is no name, so a name takes precedence when both are set; loadType
      // turns a missing or unloadable class into a BpmException.
      object = wireContext.get(loadType());
    }
    if (object == null) {
      throw new BpmException("reference to unknown object " + (objectName != null ? "'" + objectName + "'" : "of type " + typeName));
    }
    return object;
  }

  @Override
  public Class<?> getType(WireContext wireContext) {
    if (typeName != null) {
      return loadType();
    }
    // A reference by name alone reports no type here, even when construct would find an object.
    return null;
  }

  protected Class<?> loadType() {
    try {
      return ClassUtils.forName(typeName, ClassUtils.getDefaultClassLoader());
    } catch (ClassNotFoundException | LinkageError e) {
      throw new BpmException("couldn't load referenced type " + typeName, e);
    }
  }
}
