package ixrano.platform6.bpm.api.listener;

import java.io.Serializable;

/**
 * Serializable, so fields of an implementation must be serializable or transient.
 */
public interface EventListener extends Serializable {

  /**
   * implement this method in order to react on the specified event.
   *
   * @param execution
   *          will provide information w.r.t. this event.
   * @throws Exception
   */
  void notify(EventListenerExecution execution) throws Exception;
}
