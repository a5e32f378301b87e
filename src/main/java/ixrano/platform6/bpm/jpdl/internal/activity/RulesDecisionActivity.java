package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;

/**
 * Behaviour of a rules decision: like a condition decision, but a conditioned transition to a
 * task or foreach step is taken only when users were chosen for that step (the transactor map of
 * the execution holds members for the destination). Without any passing rule the transition
 * without conditions is taken.
 */
public class RulesDecisionActivity extends DecisionConditionActivity {

  private static final long serialVersionUID = 1L;

  @Override
  protected boolean accept(TransitionImpl transition, ExecutionImpl execution) {
    return DecisionExecute.passesConditions(transition.getConditions(), execution)
        && DecisionExecute.passesIsMustSelectUser(execution, transition);
  }
}
