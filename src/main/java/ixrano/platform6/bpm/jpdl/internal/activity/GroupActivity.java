package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;
import ixrano.platform6.bpm.pvm.internal.model.op.MoveToChildActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Behaviour of a group: a composite activity whose nested activities run as a sub-flow. Entering
 * the group starts every nested activity without incoming transitions; with more than one such
 * start (or in an asynchronous group, whose own outgoing transitions are taken at once beside the
 * nested flow) the branches run as concurrent executions. The nested end activities finish the
 * group (see EndActivity and GroupEndActivity).
 * Metas read: asynchronousGroup (true/false), isSelfDrived (true/false), groupJoinType.
 */
public class GroupActivity extends JpdlActivity {

  private static final long serialVersionUID = 1L;

  /** meta definitions of the group element */
  protected Map<String, String> metaMap;

  public Map<String, String> getMetaMap() {
    return metaMap;
  }

  public void setMetaMap(Map<String, String> metaMap) {
    this.metaMap = metaMap;
  }

  /** true when the meta isSelfDrived is "true": the group then joins by its own groupJoinType */
  public boolean getIsSelfDrived() {
    return metaMap != null && Boolean.parseBoolean(metaMap.get("isSelfDrived"));
  }

  /** true when the meta asynchronousGroup is "true" */
  public boolean isAsynchronous() {
    return metaMap != null && Boolean.parseBoolean(metaMap.get("asynchronousGroup"));
  }

  @Override
  public void execute(ActivityExecution execution) {
    execute((ExecutionImpl) execution);
  }

  public void execute(ExecutionImpl execution) {
    ActivityImpl group = execution.getActivity();

    List<ActivityImpl> startActivities = new ArrayList<ActivityImpl>();
    for (ActivityImpl nested : group.getActivities()) {
      if (nested.getIncomingTransitions() == null || nested.getIncomingTransitions().isEmpty()) {
        startActivities.add(nested);
      }
    }
    List<TransitionImpl> leavingTransitions = new ArrayList<TransitionImpl>();
    if (isAsynchronous()) {
      for (TransitionImpl transition : group.getOutgoingTransitions()) {
        if (DecisionExecute.isCondition(transition, execution)) {
          leavingTransitions.add(transition);
        }
      }
    }
    if (startActivities.isEmpty()) {
      // an empty group is passed straight through
      if (group.getDefaultOutgoingTransition() != null) {
        execution.take(group.getDefaultOutgoingTransition());
      } else {
        execution.end();
      }
      return;
    }

    int branches = startActivities.size() + leavingTransitions.size();
    if (branches == 1) {
      execution.performAtomicOperation(new MoveToChildActivity(startActivities.get(0)));
      return;
    }

    ExecutionImpl concurrentRoot;
    if ("active-root".equals(execution.getState())) {
      concurrentRoot = execution;
      execution.setState("inactive-concurrent-root");
      execution.setActivity(null);
    } else if ("active-concurrent".equals(execution.getState())) {
      concurrentRoot = execution.getParent();
      execution.end();
    } else {
      throw new AssertionError(execution.getState());
    }

    List<ExecutionImpl> nestedExecutions = new ArrayList<ExecutionImpl>();
    for (ActivityImpl startActivity : startActivities) {
      ExecutionImpl concurrentExecution = concurrentRoot.createExecution(startActivity.getName());
      concurrentExecution.setActivity(group);
      concurrentExecution.setState("active-concurrent");
      concurrentExecution.setHistoryActivityInstanceDbid(execution.getHistoryActivityInstanceDbid());
      nestedExecutions.add(concurrentExecution);
    }
    List<ExecutionImpl> leavingExecutions = new ArrayList<ExecutionImpl>();
    for (TransitionImpl transition : leavingTransitions) {
      ExecutionImpl concurrentExecution = concurrentRoot.createExecution(transition.getName());
      concurrentExecution.setActivity(group);
      concurrentExecution.setState("active-concurrent");
      concurrentExecution.setHistoryActivityInstanceDbid(execution.getHistoryActivityInstanceDbid());
      leavingExecutions.add(concurrentExecution);
    }

    for (int i = 0; i < nestedExecutions.size() && !concurrentRoot.isEnded(); i++) {
      nestedExecutions.get(i).performAtomicOperation(new MoveToChildActivity(startActivities.get(i)));
    }
    for (int i = 0; i < leavingExecutions.size() && !concurrentRoot.isEnded(); i++) {
      leavingExecutions.get(i).take(leavingTransitions.get(i));
    }
  }
}
