/*
 * Ends the activity an execution is leaving along its transition. After any local scope is
 * destroyed, this operation either climbs to the parent activity or hands over to TRANSITION_TAKE.
 * Climbing fires the parent's end event with this same operation as the continuation, so the
 * ending repeats outward one level at a time until the destination lies inside the current parent
 * or no parent is left.
 */
package ixrano.platform6.bpm.pvm.internal.model.op;

import ixrano.platform6.bpm.pvm.internal.job.MessageImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

/**
 * 沿转移离开节点时结束当前活动，目标不在父活动内时逐级结束父活动
 * 
 */
public class TransitionEndActivity extends AtomicOperation {

  private static final long serialVersionUID = 1L;

  @Override
  public boolean isAsync(final ExecutionImpl execution) {
    return false;
  }

  @Override
  public void perform(final ExecutionImpl execution) {
    ActivityImpl activity = execution.getActivity();
    ExecutionImpl propagatingExecution = execution;
    if (activity.isLocalScope()) {
      // Leaving a local-scope activity destroys its scope. Every later step uses the execution
      // that destroyScope returns, not the original one.
      propagatingExecution = execution.destroyScope(activity);
    }
    ActivityImpl parentActivity = activity.getParentActivity();
    // The destination is read from the original execution, which still holds the transition.
    ActivityImpl destination = execution.getTransition().getDestination();
    // Example: a transition from activity A inside sub-process S to activity B outside S first
    // ends S by firing S's end event. The operation then runs again with S as the current
    // activity, and if S's own parent contains B, the transition is taken.
    if (parentActivity != null && !parentActivity.contains(destination)) {
      propagatingExecution.setActivity(parentActivity);
      propagatingExecution.fire("end", parentActivity, AtomicOperation.TRANSITION_END_ACTIVITY);
    } else {
      propagatingExecution.performAtomicOperation(AtomicOperation.TRANSITION_TAKE);
    }
  }

  @Override
  public MessageImpl createAsyncMessage(final ExecutionImpl execution) {
    throw new UnsupportedOperationException("please implement me");
  }

  @Override
  public String toString() {
    return "TransitionEndActivity";
  }
}
