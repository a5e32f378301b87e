package ixrano.platform6.bpm.pvm.internal.wire;

import java.io.Serializable;

/**
 * Describes how a wire context creates one object: construct makes the instance, initialize
 * injects into it (separated so that objects may refer to each other).
 */
public interface Descriptor extends Serializable {

  /** the name under which the object is known in its context, or null */
  String getName();

  /** makes the object */
  Object construct(WireContext wireContext);

  /** completes the object made by construct (fields, properties, list elements ...) */
  void initialize(Object object, WireContext wireContext);

  /** the type of the object that this descriptor makes, or null if it is not known beforehand */
  Class<?> getType(WireContext wireContext);

  /** true if the object is created when its context is created, not when first asked for */
  boolean isEagerInit();
}
