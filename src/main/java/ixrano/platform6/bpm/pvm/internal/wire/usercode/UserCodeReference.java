package ixrano.platform6.bpm.pvm.internal.wire.usercode;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;
import ixrano.platform6.bpm.pvm.internal.model.ScopeInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;
import ixrano.platform6.bpm.pvm.internal.wire.WireContext;

import java.io.Serializable;

/**
 * A reference to a piece of user code (an event listener, a handler ...): a descriptor from which
 * the object is made for the execution that uses it. With cached set (the default), the object
 * made the first time is kept and reused.
 */
public class UserCodeReference implements Serializable {

  private static final long serialVersionUID = 1L;

  protected Descriptor descriptor;
  protected boolean cached = true;
  protected Object cachedObject;

  /** the user code object for the given execution */
  public Object getObject(EventListenerExecution execution) {
    if (cachedObject != null) {
      return cachedObject;
    }
    if (descriptor == null) {
      throw new BpmException("user code reference has no descriptor");
    }
    ScopeInstanceImpl scopeInstance = execution instanceof ScopeInstanceImpl ? (ScopeInstanceImpl) execution : null;
    Object object = WireContext.create(descriptor, scopeInstance);
    if (cached) {
      cachedObject = object;
    }
    return object;
  }

  public void setDescriptor(Descriptor descriptor) {
    this.descriptor = descriptor;
  }

  public void setCached(boolean cached) {
    this.cached = cached;
  }
}
