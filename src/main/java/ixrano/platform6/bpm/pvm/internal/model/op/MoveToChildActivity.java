/*
 * Atomic operation that enters a given activity inline. It makes that activity the execution's
 * current activity, lets the execution start it, and then runs the activity's behaviour through
 * EXECUTE_ACTIVITY.
 */
package ixrano.platform6.bpm.pvm.internal.model.op;

import ixrano.platform6.bpm.pvm.internal.job.MessageImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

public class MoveToChildActivity extends AtomicOperation {

  private static final long serialVersionUID = 1L;

  private ActivityImpl activity;

  public MoveToChildActivity(final ActivityImpl activity) {
    this.activity = activity;
  }

  @Override
  public void perform(final ExecutionImpl execution) {
    execution.setActivity(this.activity);
    ExecutionImpl propagatingExecution = execution.startActivity(this.activity);
    // The behaviour runs on the execution that startActivity returns, which need not be the one
    // passed in.
    propagatingExecution.performAtomicOperation(AtomicOperation.EXECUTE_ACTIVITY);
  }

  @Override
  public boolean isAsync(final ExecutionImpl execution) {
    // Never deferred, which is why createAsyncMessage has nothing to build and returns null.
    return false;
  }

  @Override
  public MessageImpl createAsyncMessage(final ExecutionImpl execution) {
    return null;
  }
}
