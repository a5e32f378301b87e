/*
 * Ends an execution that reaches an end activity, choosing between three routes by context. Inside
 * a group activity, it looks up the transitions allowed by conditions: exactly one is taken
 * directly; otherwise a GroupEndActivity closes the group using the group's join type. Outside a
 * group, a set asynchronous flag hands off to a GroupEndActivity marked as not a real group end
 * with join type "all". Otherwise the process instance, or only this execution, is ended with the
 * optional state.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetTransitionByConditionsCmd;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.events.ActivityEnd;
import ixrano.platform6.bpm.pvm.internal.history.events.ActivityStart;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EndActivity extends JpdlActivity {

	private static final long serialVersionUID = 1L;

	/** specifies whether the end activity is the end of the process instance or not */
	protected boolean endProcessInstance = true;

	/** End execution state. */
	protected String state = null;

	/** if asynchronous , true */
	private boolean asyFlag = false;
	
	/** Metadata of the process */
	private Map<String, String> metaMap = new HashMap<String, String>();
	
	public Map<String, String> getMetaMap() {
		return metaMap;
	}

	public void setMetaMap(Map<String, String> metaMap) {
		this.metaMap = metaMap;
	}

  @Override
  public void execute(ActivityExecution execution) {
    // Both history events are recorded before any end logic runs, so they are logged even if the
    // later steps throw.
    HistoryEvent.fire(new ActivityStart(), (ExecutionImpl) execution);
    HistoryEvent.fire(new ActivityEnd(), (ExecutionImpl) execution);
    this.execute((ExecutionImpl) execution);
  }

  public void execute(ExecutionImpl execution) {
    Activity currentActivity = execution.getActivity();
    EnvironmentImpl env = EnvironmentImpl.getCurrent();
    List<? extends Transition> transitions = null;
    Exception lookupError = null;

    // If the lookup throws, a grouped end fails with that error.
    try {
    	// Outside a group, this result is never used.
    	transitions = new GetTransitionByConditionsCmd(execution.getId()).execute(env);
    } catch (Exception e) {
      lookupError = e;
      // Outside a group, the failure is only printed and ending proceeds.
      e.printStackTrace();
    }

    // If grouping activity
	ActivityImpl parentAct = (ActivityImpl)currentActivity.getParentActivity();
	// The parent's behaviour is cast to GroupActivity here and in both helpers, so a "group"
	// parent must carry that behaviour.
	if (null != parentAct && "group".equals(parentAct.getType())) {
		if (lookupError != null) {
			throw new RuntimeException("transition lookup failed for execution " + execution.getId(), lookupError);
		}
    	// get asynchronous flag
		setAsyFlag(currentActivity.getParentActivity());
		// get available-transition
		if (transitions == null || transitions.size() != 1) {
			// get join-type
			String joinType = getJoinType(parentAct);
			GroupActivity groupAct = (GroupActivity)parentAct.getActivityBehaviour();
			// A group that is not self-driven always joins on "all", replacing whatever type it
			// configured.
			boolean selfDrived = groupAct.getIsSelfDrived();
			if (!selfDrived) {// set "all" if is not self-driven
				joinType = "all";
			}
			// group JpdlActivity
			GroupEndActivity groupEndAct = new GroupEndActivity();
			groupEndAct.getMetaMap().put("joinType", joinType);
			groupEndAct.setAsyFlag(asyFlag);
			// end group
			groupEndAct.execute(execution);
		} else {
			// Takes the unique transitions of a group
			Transition transition = transitions.get(0);
			// With exactly one passing transition, the group is not ended here; the execution
			// simply follows it.
			execution.take(transition);
		}
	} else if (asyFlag) {
		// Operate group-end when asynchronous and not in group-operation
		// Continue parallel process
		GroupEndActivity groupEndAct = new GroupEndActivity();
		groupEndAct.setRealGroupEnd(false);
		groupEndAct.getMetaMap().put("joinType", "all");
		groupEndAct.execute(execution);
    } else { // end process
    	ExecutionImpl executionToEnd = null;
    	// By default the whole process instance ends, not just this execution.
    	if (endProcessInstance) {
    		executionToEnd = execution.getProcessInstance();
    		executionToEnd.setActivity(execution.getActivity());
    	} else {
    		executionToEnd = execution;
    	}
    	if (state == null) {
    		executionToEnd.end();
    	} else {
    		executionToEnd.end(state);
    	}
    }
  }

  public void setEndProcessInstance(boolean endProcessInstance) {
    this.endProcessInstance = endProcessInstance;
  }

  public void setState(String state) {
    this.state = state;
  }
  
  private void setAsyFlag(Activity act) {
	  ActivityImpl actImpl = (ActivityImpl) act; 
	  
	  GroupActivity groupAct = (GroupActivity)actImpl.getActivityBehaviour();
	  Map<String,String> metaMap = groupAct.getMetaMap();
	  if (metaMap != null) {
		  String boolStr = metaMap.get("asynchronousGroup");
		  // A missing or non-"true" value gives false; a null map leaves the flag as this instance
		  // last held it.
		  asyFlag = Boolean.parseBoolean(boolStr);
	  }
  }
  
  private String getJoinType(Activity act) {
	  String joinType = "all";
	  ActivityImpl actImpl = (ActivityImpl) act; 
      GroupActivity groupAct = (GroupActivity)actImpl.getActivityBehaviour();
      Map<String,String> metaMap = groupAct.getMetaMap();
      if (metaMap != null) {
    	  // If the map exists but lacks groupJoinType, null is returned instead of the "all"
    	  // default.
    	  joinType = metaMap.get("groupJoinType");
      }
	  return joinType;
  }

}
