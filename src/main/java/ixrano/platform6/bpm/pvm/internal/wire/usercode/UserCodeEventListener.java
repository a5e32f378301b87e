/*
 * Event listener that forwards each notification to a listener supplied by user code, resolved
 * through the injected reference.
 */
package ixrano.platform6.bpm.pvm.internal.wire.usercode;

import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;

public class UserCodeEventListener implements EventListener {

  private static final long serialVersionUID = 1L;

  protected UserCodeReference eventListenerReference;

  @Override
  public void notify(final EventListenerExecution execution) throws Exception {
    // The reference is resolved and cast on every call against the current execution, so the
    // setter must run before the first notify.
    EventListener eventListener = (EventListener) eventListenerReference.getObject(execution);
    eventListener.notify(execution);
  }

  public void setEventListenerReference(final UserCodeReference eventListenerReference) {
    this.eventListenerReference = eventListenerReference;
  }

}
