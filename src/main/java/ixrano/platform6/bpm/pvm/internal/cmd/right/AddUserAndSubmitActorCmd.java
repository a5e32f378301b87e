/*
 * Computes the handlers a user may pick when adding people and submitting at the current task. The
 * steps match the add-user candidate command: load the execution, mark "doadduser", copy the task
 * metadata with manual-selection flags into a next-task view, parse actors and sort them with
 * ActorParseHelper, then wrap the result as the sole next task of a fresh curTask. The difference
 * is which magic supplies the scope: its type is lowercased and compared with
 * ParseConstant.ADDUSERANDSUBMIT.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskVoForUserSelect;
import ixrano.platform6.bpm.pvm.internal.task.actor.DeptLevelPositonActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddUserAndSubmitActorCmd extends AbstractCommand<TaskUserSelect> 
{
	private static final long serialVersionUID = 1L;
	protected String processInstanceId;
	protected String executionId;
    protected String userId;
	public AddUserAndSubmitActorCmd(String processInstanceId,String executionId,String userId)
	{
		this.processInstanceId = processInstanceId;
		this.executionId = executionId;
        this.userId = userId;
	}
	public TaskUserSelect execute(Environment environment) throws Exception 
	{
		DbSession dbSession = environment.get(DbSession.class);
		// A missing processInstanceId fails here even though the execution is found by executionId
		// alone.
		if(this.processInstanceId == null || this.executionId == null)
		{
			throw new BpmException("processInstanceId or executionId "+ " does not exist");
		}
		ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(this.executionId);
		if (execution == null) 
		{
			throw new BpmException("execution " + this.executionId + " does not exist");
		}
		// Stays "true" for the actor parsing below and is reset to "false" right before the result
		// is returned.
		execution.setVariable("doadduser", "true");
		//首先获得用户下一个节点
		TaskUserSelect curTask = new TaskVoForUserSelect();
		TaskUserSelect nextTask = new TaskVoForUserSelect();
		TaskDefinitionImpl currentTaskDef = (TaskDefinitionImpl)execution.getTaskDefinition();
		Map<String, String> activityMetaMap = currentTaskDef.getMetaMap();
		String dealType = currentTaskDef.getDealTypeDescription();
		String activityName = currentTaskDef.getName();
		if(activityMetaMap == null){
			activityMetaMap = new HashMap<String,String>();
		}
		activityMetaMap.put("dealType", dealType);
		activityMetaMap.put("activityName", activityName);
		activityMetaMap.put("userSelectType", "manual");
		activityMetaMap.put("isSelectUser", "yes");
		// The attributes record this step's deal type and name, and mark that a user is to be
		// selected manually.
		nextTask.setCurrentActivityAttr(activityMetaMap);
		boolean isHaveScope = false;
		HashMap<String,Object> parameterMap = new HashMap<String,Object>();
		parameterMap.put("processInstanceId", this.processInstanceId);
		parameterMap.put("executionId",this.executionId);
		parameterMap.put("activityName",execution.getActivityName());
		parameterMap.put("loginUserId", this.userId);
		// These entries form the context ActorParserProxy receives when turning actor definitions
		// into concrete actors.
		parameterMap.put("startFormId", execution!=null?(String)execution.getVariable(BpmVariableKey.FORMID):"");
		List<MagicDefinition> magicList = currentTaskDef.getMagic();
		if(magicList != null && magicList.size() > 0)
		{
			String isSecret = "";
			String secretVar = "";
			Map<String, String> metaMap = currentTaskDef.getMetaMap();
			if (metaMap != null) {
				// Missing keys yield null here, while an absent metadata map leaves both as empty
				// strings.
				isSecret = (String) metaMap.get("isSecret");
				secretVar = (String) metaMap.get("secretVar");
			}
			parameterMap.put("isSecret", isSecret);
			parameterMap.put("secretVar",secretVar);
			Actors actors = null;
			Map<String, Actors> actorMap = currentTaskDef.getActorsMap();
			for(MagicDefinition magic : magicList)
			{
				// A null type is skipped first; otherwise the type is lowercased before being
				// compared with the constant.
				if ((magic.getType() != null) && (magic.getType().toLowerCase().equals(ParseConstant.ADDUSERANDSUBMIT))) {
					if (magic.getScope() != null) {
						String select = magic.getScope().getSelect();
						if ((select != null) && (!select.equals(""))) {
							// The select value names an entry in the task definition's actors map.
							// The first magic with a non-empty select wins and ends the loop.
							actors = actorMap.get(select);
							List<Object> actorList = new ArrayList<Object>();
							ActorParserProxy.parseToList(actors,actorList,parameterMap);
							nextTask = ActorParseHelper.parseTaskActor(nextTask, actorList);
							isHaveScope =true;
							break;
						}
						
					}
				}
			}
		}
		// Reached when there is no magic list, no matching type, or no matching magic with a
		// non-empty select.
		if(!isHaveScope){
			//未配置选择范围时，按部门层级岗位计算可选处理人
			Actors actors = new Actors();
			List<Actor> actorDefList = new ArrayList<Actor>();
			DeptLevelPositonActor deptActor = new DeptLevelPositonActor();
			actorDefList.add(deptActor);
			actors.setActorlist(actorDefList);
			List<Object> actorList = new ArrayList<Object>();
			ActorParserProxy.parseToList(actors,actorList,parameterMap);
			nextTask = ActorParseHelper.parseTaskActor(nextTask, actorList);
			
		}
		List<TaskUserSelect> nextTaskList = new ArrayList<TaskUserSelect>();
		nextTaskList.add(nextTask);
		curTask.setNextTask(nextTaskList);
		execution.setVariable("doadduser", "false");
		return curTask;
		
	}
}
