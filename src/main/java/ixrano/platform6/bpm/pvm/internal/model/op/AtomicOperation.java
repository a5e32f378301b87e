package ixrano.platform6.bpm.pvm.internal.model.op;

import ixrano.platform6.bpm.pvm.internal.job.MessageImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import java.io.Serializable;

/**
 * One step of moving an execution through the process graph. An execution performs operations one
 * after the other (see {@link ExecutionImpl#performAtomicOperation(AtomicOperation)}); an
 * asynchronous operation is sent as a message and continued later by the job executor.
 */
public abstract class AtomicOperation implements Serializable {

  private static final long serialVersionUID = 1L;

  /** runs the behaviour of the execution's current activity */
  public static final AtomicOperation EXECUTE_ACTIVITY = new ExecuteActivity();
  /** leaves the current activity (and enclosing activities that do not hold the destination) */
  public static final AtomicOperation TRANSITION_END_ACTIVITY = new TransitionEndActivity();
  /** fires the take event of the execution's transition */
  public static final AtomicOperation TRANSITION_TAKE = new TransitionTake();
  /** enters the destination of the execution's transition and executes it */
  public static final AtomicOperation TRANSITION_START_ACTIVITY = new TransitionStartActivity();

  public abstract boolean isAsync(ExecutionImpl execution);

  public abstract void perform(ExecutionImpl execution);

  /** the message that continues this operation asynchronously on the execution */
  public abstract MessageImpl createAsyncMessage(ExecutionImpl execution);
}
