/*
 * Validates a jump from an execution's current activity to the activity named activityName in the
 * same process definition. It returns false if no activity has that name. Otherwise it applies
 * isMatchable twice with the arguments swapped, and it fails if either pass fails.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.jpdl.internal.activity.GroupActivity;
import ixrano.platform6.bpm.jpdl.internal.activity.TaskActivity;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;

import java.util.List;
import java.util.Map;

/**
 * Checks that the named activity exists and that jumping from the current activity to it does not cross into or out
 * of an asynchronous group.
 */
public class IsValidDestActivity extends AbstractCommand<Boolean>{
    
  String procinstDbid;
  String executionId;
  String activityName;
  
  public IsValidDestActivity(String procinstDbid,String executionId ,String activityName){
    this.procinstDbid = procinstDbid;
    this.executionId = executionId;
    this.activityName = activityName;
    
  }
  public Boolean execute(Environment environment) throws Exception {
    
    boolean flag = true;
    
    DbSession dbSession = environment.get(DbSession.class);
    // The execution is used without a null check, so an unknown executionId fails here.
    ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
    Activity curActivity = execution.getActivity();
    
    ProcessDefinitionImpl processDefinition = execution.getProcessDefinition();
    Activity destActivity = processDefinition.findActivity(activityName);
    if (destActivity == null) {
      return false;
    }
    // First pass: the current activity is tested as the grouped side and the destination as the
    // external side.
    flag = isMatchable(curActivity, destActivity);
    if(!flag) return flag;
    //反向判断，如果为异步组内部节点
    flag = isMatchable(destActivity, curActivity);
    return flag;
  }
  
  /**
   * 当外部分支节点向异步分支内部流转方向时，内部节点是否匹配
   */
  private boolean isMatchable(Activity groupedActivity, Activity externalActivity) {
    boolean flag = true;
    Activity parentActivity = groupedActivity.getParentActivity();
    if(null != parentActivity && "group".equals(parentActivity.getType())){
      boolean isExternalActivity = externalActivity.getParentActivity() == null;
      if(isExternalActivity){
        boolean isAsyGroup = false;
        GroupActivity groupActivity = (GroupActivity) ((ActivityImpl) parentActivity).getActivityBehaviour();
        Map<String, String> metaMap = groupActivity.getMetaMap();
        if (metaMap != null) {
            String boolStr = metaMap.get("asynchronousGroup");
            isAsyGroup = Boolean.parseBoolean(boolStr);
            flag = !isAsyGroup;
        }
      }
    }
    return flag;
  }
  
  
  /**
   * Returns true when a task activity's candidate-users expression maps to an Actors entry holding
   * at least one actor of type "relation". Null actors are skipped, the loop stops at the first
   * relation actor, and non-task activities give false.
   */
  private boolean isDefiniedByRelation(ProcessDefinitionImpl processDefinition,Activity activity){
  
	  boolean flag = false;
	  if(activity.getType().equals("task")){
		  ActivityImpl activityImpl = (ActivityImpl)activity;
		  TaskActivity taskImpl = (TaskActivity)activityImpl.getActivityBehaviour();
		  TaskDefinitionImpl taskDefinition = (TaskDefinitionImpl)taskImpl.getTaskDefinition();
		  String candidateUsers = taskDefinition.getCandidateUsersExpression().getExpressionString();
		  // The actors map is keyed by the raw expression string, so the lookup depends on the
		  // expression text matching a key exactly.
		  Actors actors = (Actors) taskDefinition.getActorsMap().get(candidateUsers);
		  List<Actor> actorList = actors.getActorlist();
		  for(Actor actor : actorList){
			  if(actor == null){
				  continue;
			  }
			  String type = actor.getType();
			  flag = type.equals("relation");
			  if(flag){
				  break;
			  }
		  }
	  }
	  return flag;
  }
}
