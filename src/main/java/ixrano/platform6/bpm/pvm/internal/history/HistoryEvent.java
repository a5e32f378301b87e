package ixrano.platform6.bpm.pvm.internal.history;

import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import java.io.Serializable;

/**
 * Base of the history events: an event is fired for an execution and processed at once, inside
 * the current command, so the history records it writes go into the command's transaction.
 */
public abstract class HistoryEvent implements Serializable {

  private static final long serialVersionUID = 1L;

  /** the execution the event is fired for; null when fired without one */
  protected ExecutionImpl execution;

  /** writes the history records of this event */
  public abstract void process();

  /** processes the event without an execution */
  public static void fire(HistoryEvent historyEvent) {
    fire(historyEvent, null);
  }

  /** binds the event to the execution and processes it */
  public static void fire(HistoryEvent historyEvent, ExecutionImpl execution) {
    historyEvent.setExecution(execution);
    historyEvent.process();
  }

  public ExecutionImpl getExecution() {
    return execution;
  }

  public void setExecution(ExecutionImpl execution) {
    this.execution = execution;
  }
}
