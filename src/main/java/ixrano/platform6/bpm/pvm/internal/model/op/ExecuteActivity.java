package ixrano.platform6.bpm.pvm.internal.model.op;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.activity.ActivityBehaviour;
import ixrano.platform6.bpm.api.model.Event;
import ixrano.platform6.bpm.pvm.internal.job.MessageImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

/**
 * Runs the behaviour of the execution's current activity and fires the activity's afterStart event
 * while the execution is still in it. When the behaviour neither waits, takes a
 * transition nor ends the execution, the execution proceeds on its own (default transition, or out
 * of the enclosing activity, or the end).
 */
public class ExecuteActivity extends AtomicOperation {

  private static final long serialVersionUID = 1L;

  @Override
  public boolean isAsync(ExecutionImpl execution) {
    return false;
  }

  @Override
  public void perform(ExecutionImpl execution) {
    ActivityImpl activity = execution.getActivity();
    if (activity == null) {
      throw new BpmException("execution " + execution.getId() + " has no activity to execute");
    }
    ActivityBehaviour behaviour = activity.getActivityBehaviour();
    if (behaviour == null) {
      throw new BpmException("activity '" + activity.getName() + "' has no behaviour");
    }
    execution.setPropagation(ExecutionImpl.Propagation.UNSPECIFIED);
    try {
      behaviour.execute(execution);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new BpmException("couldn't execute activity '" + activity.getName() + "': " + e.getMessage(), e);
    }
    // the afterStart event of the activity, once its behaviour has run (its tasks exist), for an
    // execution that is still in it
    if (execution.getActivity() == activity && !execution.isEnded()) {
      execution.fire(Event.AFTERSTART, activity);
    }
    // only an execution still active in this activity proceeds on its own; a behaviour that parked
    // it (a fork or group root) or moved it elsewhere has decided already
    if (execution.getPropagation() == ExecutionImpl.Propagation.UNSPECIFIED && execution.getActivity() == activity
        && (ExecutionImpl.STATE_ACTIVE_ROOT.equals(execution.getState())
            || ExecutionImpl.STATE_ACTIVE_CONCURRENT.equals(execution.getState()))) {
      execution.proceed();
    }
  }

  @Override
  public MessageImpl createAsyncMessage(ExecutionImpl execution) {
    throw new IllegalStateException("executing an activity is always synchronous");
  }

  @Override
  public String toString() {
    return "ExecuteActivity";
  }
}
