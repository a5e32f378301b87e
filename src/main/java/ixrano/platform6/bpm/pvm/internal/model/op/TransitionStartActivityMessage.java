/*
 * Job message that resumes an execution after an asynchronous break on a transition. When the job
 * runs, it restores the execution's active state and then runs TRANSITION_START_ACTIVITY
 * synchronously on it.
 */
package ixrano.platform6.bpm.pvm.internal.model.op;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.job.MessageImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

/**
 * 继续向下执行
 * 
 */
public class TransitionStartActivityMessage extends MessageImpl {
  private static final long serialVersionUID = 1L;

  public TransitionStartActivityMessage() {
  }

  public TransitionStartActivityMessage(ExecutionImpl execution) {
    super(execution);
  }

  @Override
  protected void executeVoid(Environment environment) throws Exception {
    // The state is restored first, so the transition continues on an execution that is marked
    // active again.
    AsyncContinuations.restoreState(this.execution);
    this.execution.performAtomicOperationSync(AtomicOperation.TRANSITION_START_ACTIVITY);
  }

  @Override
  public String toString() {
    // The text names the message by its dbid.
    return "ProceedToDestinationMessage[" + dbid + "]";
  }

}
