package ixrano.platform6.bpm.pvm.internal.wire.descriptor;

import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;
import ixrano.platform6.bpm.pvm.internal.wire.WireContext;

/**
 * Name and init mode shared by the descriptors; initialize does nothing unless overridden.
 */
public abstract class AbstractDescriptor implements Descriptor {

  private static final long serialVersionUID = 1L;

  protected String name;
  protected boolean eagerInit;

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public boolean isEagerInit() {
    return eagerInit;
  }

  public void setEagerInit(boolean eagerInit) {
    this.eagerInit = eagerInit;
  }

  @Override
  public void initialize(Object object, WireContext wireContext) {
    // most descriptors make their object complete in construct
  }
}
