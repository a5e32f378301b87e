package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.Conditions;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Join of concurrent executions. An arriving concurrent execution waits in state "inactive-join"
 * until the join is complete; then the waiting executions (and, for an arbitrary or condition
 * join, the other branches still at work) are ended and the concurrent root leaves the join.
 * The meta "joinType" selects the rule: "all" (default: every branch has arrived), "arbitrary"
 * (as many branches as the multiplicity expression gives; any one without multiplicity) or
 * "condition" (the join's conditions pass). GroupEndActivity uses the same rules to finish a
 * group, or (not a real group end) to join the branches at the end of the process.
 */
public class JoinActivity extends JpdlActivity {

  private static final long serialVersionUID = 1L;

  public static final String JOIN_TYPE_ALL = "all";
  public static final String JOIN_TYPE_ARBITRARY = "arbitrary";
  public static final String JOIN_TYPE_CONDITION = "condition";

  /** meta definitions of the join element (joinType ...) */
  protected Map<String, String> metaMap = new HashMap<String, String>();

  /** number of branches an arbitrary join waits for */
  protected Expression multiplicity;

  /** conditions of a condition join */
  protected Conditions conditions;

  /** set for the end of an asynchronous group: the flow after the group runs already */
  protected boolean asyFlag = false;

  @Override
  public void execute(ActivityExecution execution) {
    execute((ExecutionImpl) execution);
  }

  public void execute(ExecutionImpl execution) {
    ActivityImpl activity = execution.getActivity();
    if ("active-concurrent".equals(execution.getState())) {
      ExecutionImpl concurrentRoot = execution.getParent();
      if (asyFlag && isRealGroupEnd()) {
        // the branch of an asynchronous group is done; the flow after the group goes on alone
        execution.end();
        if (!hasWorkingExecutions(concurrentRoot)) {
          endProcessInstance(concurrentRoot, activity);
        }
        return;
      }
      execution.setState("inactive-join");
      List<ExecutionImpl> joinedExecutions = getJoinedExecutions("inactive-join", concurrentRoot, activity);
      if (isComplete(execution, concurrentRoot, joinedExecutions)) {
        concurrentRoot.setState("active-root");
        concurrentRoot.setActivity(activity);
        for (ExecutionImpl concurrentExecution : new ArrayList<ExecutionImpl>(children(concurrentRoot))) {
          if (!concurrentExecution.isEnded()) {
            concurrentExecution.end();
          }
        }
        leave(concurrentRoot, activity);
      } else {
        execution.waitForSignal();
      }
    } else if ("active-root".equals(execution.getState())) {
      leave(execution, activity);
    } else {
      throw new BpmException("illegal state for join: " + execution.getState());
    }
  }

  /** true when the arriving execution completes the join */
  protected boolean isComplete(ExecutionImpl execution, ExecutionImpl concurrentRoot, List<ExecutionImpl> joinedExecutions) {
    String joinType = getJoinType();
    if (JOIN_TYPE_ARBITRARY.equals(joinType)) {
      return joinCondition(execution, joinedExecutions.size());
    }
    if (JOIN_TYPE_CONDITION.equals(joinType)) {
      return joinCondition(execution, 0);
    }
    // all: no branch is still at work
    return !hasWorkingExecutions(concurrentRoot);
  }

  /**
   * For an arbitrary join: true when the number of joined branches reaches the multiplicity (a join
   * without multiplicity takes the first branch). For a condition join: true when the join's
   * conditions pass for the execution. Any other join type: true.
   */
  public boolean joinCondition(ExecutionImpl execution, int joinedCount) {
    String joinType = getJoinType();
    if (JOIN_TYPE_CONDITION.equals(joinType)) {
      return DecisionExecute.passesConditions(conditions, execution);
    }
    if (JOIN_TYPE_ARBITRARY.equals(joinType)) {
      if (multiplicity == null) {
        return true;
      }
      Object value = multiplicity.evaluate(execution);
      int required;
      if (value instanceof Number) {
        required = ((Number) value).intValue();
      } else if (value != null && !"".equals(value.toString().trim())) {
        try {
          required = Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
          throw new BpmException("multiplicity '" + multiplicity.getExpressionString() + "' of join is not a number: " + value);
        }
      } else {
        return true;
      }
      return joinedCount >= required;
    }
    return true;
  }

  /**
   * The child executions of the concurrent root that are in the given state and, when an activity is
   * given, positioned in that activity.
   */
  public List<ExecutionImpl> getJoinedExecutions(String state, ExecutionImpl concurrentRoot, Activity activity) {
    List<ExecutionImpl> joinedExecutions = new ArrayList<ExecutionImpl>();
    if (concurrentRoot == null) {
      return joinedExecutions;
    }
    for (ExecutionImpl concurrentExecution : children(concurrentRoot)) {
      if (state != null && !state.equals(concurrentExecution.getState())) {
        continue;
      }
      if (activity != null && concurrentExecution.getActivity() != activity) {
        continue;
      }
      joinedExecutions.add(concurrentExecution);
    }
    return joinedExecutions;
  }

  /** the join type from the metas; "all" when none is given */
  protected String getJoinType() {
    String joinType = metaMap != null ? metaMap.get("joinType") : null;
    if (joinType == null || "".equals(joinType.trim())) {
      return JOIN_TYPE_ALL;
    }
    return joinType.trim();
  }

  /** takes the way out of the join for the execution that continues */
  protected void leave(ExecutionImpl execution, ActivityImpl activity) {
    if (this instanceof GroupEndActivity) {
      if (((GroupEndActivity) this).isRealGroupEnd()) {
        ActivityImpl group = activity.getParentActivity();
        TransitionImpl transition = group != null ? findPassingTransition(group.getOutgoingTransitions(), execution) : null;
        if (transition != null) {
          execution.take(transition);
        } else {
          endProcessInstance(execution, activity);
        }
      } else {
        endProcessInstance(execution, activity);
      }
      return;
    }
    TransitionImpl transition = findPassingTransition(activity.getOutgoingTransitions(), execution);
    if (transition != null) {
      execution.take(transition);
    } else {
      execution.end();
    }
  }

  private TransitionImpl findPassingTransition(List<? extends Transition> transitions, ExecutionImpl execution) {
    if (transitions == null) {
      return null;
    }
    for (Transition transition : transitions) {
      TransitionImpl transitionImpl = (TransitionImpl) transition;
      if (DecisionExecute.isCondition(transitionImpl, execution)) {
        return transitionImpl;
      }
    }
    return null;
  }

  private void endProcessInstance(ExecutionImpl execution, ActivityImpl activity) {
    ExecutionImpl processInstance = execution.getProcessInstance();
    if (processInstance.isEnded()) {
      return;
    }
    processInstance.setActivity(activity);
    processInstance.end();
  }

  /** true while a child of the root is at work (active) or waiting in a join */
  private boolean hasWorkingExecutions(ExecutionImpl concurrentRoot) {
    for (ExecutionImpl concurrentExecution : children(concurrentRoot)) {
      if ("active-concurrent".equals(concurrentExecution.getState())) {
        return true;
      }
    }
    return false;
  }

  private Collection<ExecutionImpl> children(ExecutionImpl concurrentRoot) {
    Collection<ExecutionImpl> executions = concurrentRoot != null ? concurrentRoot.getExecutions() : null;
    if (executions == null) {
      return new ArrayList<ExecutionImpl>();
    }
    return executions;
  }

  private boolean isRealGroupEnd() {
    return (this instanceof GroupEndActivity) && ((GroupEndActivity) this).isRealGroupEnd();
  }

  public Map<String, String> getMetaMap() {
    return metaMap;
  }

  public void setMetaMap(Map<String, String> metaMap) {
    this.metaMap = metaMap;
  }

  public Expression getMultiplicity() {
    return multiplicity;
  }

  public void setMultiplicity(Expression multiplicity) {
    this.multiplicity = multiplicity;
  }

  public void setConditions(Conditions conditions) {
    this.conditions = conditions;
  }

  public void setAsyFlag(boolean asyFlag) {
    this.asyFlag = asyFlag;
  }
}
