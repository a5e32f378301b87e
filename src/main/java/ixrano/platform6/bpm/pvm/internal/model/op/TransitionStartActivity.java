/*
 * Moves an execution into the destination of its transition. isAsync checks the destination's
 * continuation to decide whether this step is deferred as the message built by createAsyncMessage.
 * perform enters the activities in order and hands the last execution it gets back to
 * EXECUTE_ACTIVITY.
 */
package ixrano.platform6.bpm.pvm.internal.model.op;

import ixrano.platform6.bpm.pvm.internal.job.MessageImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.Continuation;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;

import java.util.LinkedList;

/**
 * Enters the destination of the transition the execution takes: first the enclosing activities of
 * the destination that the source is not in (outermost first), then the destination itself, firing
 * their start events, and then executes the destination.
 */
public class TransitionStartActivity extends AtomicOperation {

  private static final long serialVersionUID = 1L;

  @Override
  public boolean isAsync(ExecutionImpl execution) {
    TransitionImpl transition = execution.getTransition();
    // With no transition or no destination there is nothing to defer, so the step runs at once.
    if (transition == null || transition.getDestination() == null) {
      return false;
    }
    Continuation continuation = transition.getDestination().getContinuation();
    return continuation == Continuation.ASYNCHRONOUS || continuation == Continuation.EXCLUSIVE;
  }

  @Override
  public void perform(ExecutionImpl execution) {
    TransitionImpl transition = execution.getTransition();
    ActivityImpl destination = transition.getDestination();
    ActivityImpl source = transition.getSource();

    LinkedList<ActivityImpl> parentsToEnter = new LinkedList<ActivityImpl>();
    ActivityImpl parent = destination.getParentActivity();
    // Stops at the first ancestor that is the source or encloses it, because the execution is
    // already inside it; with no source every ancestor is entered. Example: source A and
    // destination C both inside B: C's parent B contains A, so nothing extra is entered.
    while (parent != null && (source == null || (parent != source && !parent.contains(source)))) {
      // addFirst reverses the upward walk, so the outermost activity comes first.
      parentsToEnter.addFirst(parent);
      parent = parent.getParentActivity();
    }

    ExecutionImpl propagatingExecution = execution;
    for (ActivityImpl parentActivity : parentsToEnter) {
      propagatingExecution.setActivity(parentActivity);
      // startActivity may return another execution, and the next activity is entered on the
      // returned one.
      propagatingExecution = propagatingExecution.startActivity(parentActivity);
    }
    propagatingExecution.setActivity(destination);
    propagatingExecution = propagatingExecution.startActivity(destination);
    propagatingExecution.performAtomicOperation(AtomicOperation.EXECUTE_ACTIVITY);
  }

  @Override
  public MessageImpl createAsyncMessage(ExecutionImpl execution) {
    return new TransitionStartActivityMessage(execution);
  }

  @Override
  public String toString() {
    return "TransitionStartActivity";
  }
}
