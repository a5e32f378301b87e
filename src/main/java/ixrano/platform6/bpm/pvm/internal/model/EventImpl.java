/*
 * Holds one event's name, the observable element it belongs to and its listeners in the order
 * added; the listener list is only created by the first addListener.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.model.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An event (start, end, take, ...) defined on an observable element, with the listeners that are
 * notified, in order, when an execution fires it.
 */
public class EventImpl extends ProcessElementImpl implements Event {

  private static final long serialVersionUID = 1L;

  protected String name;
  protected ObservableElementImpl observableElement;
  protected List<EventListener> listeners;

  /**
   * Duplicates are not checked: adding the same listener twice leaves two entries in the list.
   */
  public EventListener addListener(EventListener listener) {
    if (listeners == null) {
      listeners = new ArrayList<EventListener>();
    }
    listeners.add(listener);
    return listener;
  }

  /**
   * Before the first addListener this returns an immutable empty list, so adding to the result
   * then fails; afterwards it returns the live list itself.
   */
  public List<EventListener> getListeners() {
    if (listeners == null) {
      return Collections.emptyList();
    }
    return listeners;
  }

  public boolean hasListeners() {
    return listeners != null && !listeners.isEmpty();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ObservableElementImpl getObservableElement() {
    return observableElement;
  }

  public void setObservableElement(ObservableElementImpl observableElement) {
    this.observableElement = observableElement;
  }

  @Override
  public String toString() {
    // For example event(start) for an event named start; a null name prints as event(null).
    return "event(" + name + ")";
  }
}
