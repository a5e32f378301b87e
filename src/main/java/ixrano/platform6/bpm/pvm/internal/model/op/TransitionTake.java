/*
 * Atomic operation that takes the execution's current transition. It clears the current activity,
 * fires the transition's take event and continues with TRANSITION_START_ACTIVITY once the event is
 * done.
 */
package ixrano.platform6.bpm.pvm.internal.model.op;

import ixrano.platform6.bpm.pvm.internal.job.MessageImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;

/**
 * 触发转移的take事件
 * 
 */
public class TransitionTake extends AtomicOperation {

  private static final long serialVersionUID = 1L;

  @Override
  public boolean isAsync(final ExecutionImpl execution) {
    return false;
  }

  @Override
  public void perform(final ExecutionImpl execution) {
    TransitionImpl transition = execution.getTransition();
    // Clearing the activity before firing means take listeners see the execution on the transition
    // and in no activity.
    execution.setActivity(null);
    execution.fire("take", transition, AtomicOperation.TRANSITION_START_ACTIVITY);
  }

  @Override
  public MessageImpl createAsyncMessage(final ExecutionImpl execution) {
    // isAsync is always false, so no message is needed.
    return null;
  }

  @Override
  public String toString() {
    return "TransitionTake";
  }
}
