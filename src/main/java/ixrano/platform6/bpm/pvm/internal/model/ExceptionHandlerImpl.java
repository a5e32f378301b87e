package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles exceptions of one class (and its subclasses) thrown on an element by passing them to
 * listeners: listener objects, or descriptors from which the listener is built.
 */
public class ExceptionHandlerImpl extends ProcessElementImpl {

  private static final long serialVersionUID = 1L;

  protected String exceptionClassName;
  protected List<Object> eventListenerReferences;

  /** adds a listener object */
  public EventListener createEventListenerReference(EventListener eventListener) {
    addReference(eventListener);
    return eventListener;
  }

  /** adds a listener given by the descriptor that builds it */
  public Descriptor createEventListenerReference(Descriptor descriptor) {
    addReference(descriptor);
    return descriptor;
  }

  private void addReference(Object reference) {
    if (eventListenerReferences == null) {
      eventListenerReferences = new ArrayList<Object>();
    }
    eventListenerReferences.add(reference);
  }

  /** the listeners and listener descriptors, in the order they were added */
  public List<Object> getEventListenerReferences() {
    if (eventListenerReferences == null) {
      return Collections.emptyList();
    }
    return eventListenerReferences;
  }

  public String getExceptionClassName() {
    return exceptionClassName;
  }

  public void setExceptionClassName(String exceptionClassName) {
    this.exceptionClassName = exceptionClassName;
  }
}
