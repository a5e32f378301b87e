/*
 * Collects the outgoing transitions of an execution's current activity whose conditions pass for
 * that execution, using DecisionExecute.passesConditions. It returns null when the execution is
 * missing, its state is null or "suspended", or a BpmException is raised. An empty list means that
 * no transition passed.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.jpdl.internal.activity.DecisionExecute;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.model.Conditions;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.ArrayList;
import java.util.List;

public class GetTransitionByConditionsCmd extends AbstractCommand<List<Transition>> {

  private static final long serialVersionUID = 1L;

  protected String executionId;

  /**
   * A null id is rejected at construction, so execute never looks up a null execution.
   */
  public GetTransitionByConditionsCmd(String executionId) {
    if (null == executionId) {
      throw new BpmException("executionId is null");
    }
    this.executionId = executionId;
  }

  public List<Transition> execute(Environment environment) throws Exception {
    try {
      DbSession dbSession = environment.get(DbSession.class);
      ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
      if (execution == null) return null;
      String state = execution.getState();
      if (null == state || state.equals("suspended")) return null;
      List<Transition> translist = new ArrayList<Transition>();
      Activity activity = execution.getActivity();
      // Transitions are tested in outgoing order, and passing ones keep that order in the result.
      List<Transition> transitions = (List<Transition>) activity.getOutgoingTransitions();
      for (Transition transition : transitions) {
          // Conditions are read from the TransitionImpl, so every outgoing transition must be of
          // that class.
          TransitionImpl trans = (TransitionImpl) transition;
          Conditions conditions = trans.getConditions();
          boolean passes = DecisionExecute.passesConditions(conditions,execution);
          if (passes) {
              translist.add(transition);
          }
      }
      
      return translist;
    } catch (BpmException e) {
      return null;
    }
  }
}
