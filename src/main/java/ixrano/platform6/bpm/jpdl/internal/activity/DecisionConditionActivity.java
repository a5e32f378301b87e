package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.events.ActivityEnd;
import ixrano.platform6.bpm.pvm.internal.history.events.ActivityStart;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;

/**
 * Behaviour of a decision whose outgoing transitions carry conditions: the first transition (in
 * document order) whose conditions pass is taken; a transition without conditions is the default
 * and is taken only when no conditioned transition passes. The history records the transition
 * taken.
 */
public class DecisionConditionActivity extends JpdlActivity {

  private static final long serialVersionUID = 1L;

  @Override
  public void execute(ActivityExecution execution) {
    execute((ExecutionImpl) execution);
  }

  public void execute(ExecutionImpl execution) {
    ActivityImpl activity = execution.getActivity();
    TransitionImpl transition = chooseTransition(activity, execution);
    if (transition == null) {
      throw new BpmException("no outgoing transition of decision '" + activity.getName() + "' passes its conditions");
    }
    HistoryEvent.fire(new ActivityStart(), execution);
    HistoryEvent.fire(new ActivityEnd(transition.getName()), execution);
    execution.take(transition);
  }

  protected TransitionImpl chooseTransition(ActivityImpl activity, ExecutionImpl execution) {
    TransitionImpl defaultTransition = null;
    for (Transition transition : activity.getOutgoingTransitions()) {
      TransitionImpl transitionImpl = (TransitionImpl) transition;
      if (transitionImpl.getConditions() == null || transitionImpl.getConditions().getCondititons() == null
          || transitionImpl.getConditions().getCondititons().isEmpty()) {
        if (defaultTransition == null) {
          defaultTransition = transitionImpl;
        }
      } else if (accept(transitionImpl, execution)) {
        return transitionImpl;
      }
    }
    return defaultTransition;
  }

  /** true when the conditioned transition may be taken */
  protected boolean accept(TransitionImpl transition, ExecutionImpl execution) {
    return DecisionExecute.passesConditions(transition.getConditions(), execution);
  }
}
