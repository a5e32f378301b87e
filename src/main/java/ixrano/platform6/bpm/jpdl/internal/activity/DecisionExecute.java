/*
 * Static checks used when choosing which transition an execution may follow. passesConditions
 * combines a transition's condition list with and/or logic, and isCondition applies it so that a
 * transition without conditions always passes. passesIsMustSelectUser requires that a task or
 * foreach destination has at least one transactor chosen in the execution's temporary variables.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.Condition;
import ixrano.platform6.bpm.pvm.internal.model.Conditions;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.List;
import java.util.Map;

public class DecisionExecute {

	/**
	 * transition上面有condition
	 */
	public static boolean passesConditions(Conditions conditions,
			OpenExecution execution) {
		if (conditions == null) { // 是默认的transition,一直可以走
			return true;
		}
		List<Condition> cond = conditions.getCondititons();
		if (cond == null || cond.size() == 0) {
			return true;
		}
		String type = conditions.getType();
		// Any type other than "and" (case-insensitive) is treated as "or"; a null type throws
		// NullPointerException.
		boolean isAnd = "and".equals(type.toLowerCase());
		boolean isOr = !isAnd;

		// Evaluation short-circuits: with "or" and results [false, true, false], it returns true
		// at the second condition without evaluating the third.
		for (Condition condition : cond) {
			boolean b = condition.evaluate(execution);
			if (isAnd && !b) { // 一个为false 那么就false
				return false;
			}
			if (isOr && b) { // 一个为true 那么就true
				return true;
			}
		}

		if (isAnd) { // 所有都是true 那么就true
			return true;
		} else if (isOr) {
			return false; // 所有都是false 那么就false
		}

		return false;
	}

	 public static boolean isCondition(TransitionImpl transition,
			ExecutionImpl execution) {
		Conditions conditions = transition.getConditions();
		boolean b;
		if (conditions != null) {
			b = passesConditions(conditions, execution);
		} else { // 是默认的transition,一直可以走
			return true;
		}
		if (b) {
			return true;
		} else {
			return false;
		}
	} 
  
  public static boolean passesIsMustSelectUser(ExecutionImpl execution, Transition transition){
    // Destinations of any other type need no user selection.
    if (!("task".equals(transition.getDestination().getType()) || "foreach".equals(transition.getDestination().getType()))){
      return true;
    }
    //人员需要选择
	Map<String,List<MembershipImpl>> prp_transactorMap = (Map<String,List<MembershipImpl>>)execution.getTempVariable(BpmVariableKey.TRANSACTOR);
	String destinationName = ComUtil.replaceNull2Space(transition.getDestination().getName());
	// Passes only when an entry for this destination exists and lists at least one membership.
	if(prp_transactorMap!=null && prp_transactorMap.size()>0 && prp_transactorMap.get(destinationName)!=null && prp_transactorMap.get(destinationName).size()>0){
		return true;
	}
	return false;
  }
}
