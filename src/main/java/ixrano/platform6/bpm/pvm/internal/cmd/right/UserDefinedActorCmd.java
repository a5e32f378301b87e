/*
 * Works out the candidate users for a user-defined jump to targetActivityName. It looks up the
 * execution by id; when there is none, processInstanceId is used as a process definition id
 * instead and then cleared. The target task definition supplies the meta attributes and the actor
 * group. That group is keyed by the evaluated candidate-users expression, with a
 * DeptLevelPositonActor group as the default. The result holds one next-task entry, and when an
 * execution exists its variable dostepuserdefined is set to "false".
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskVoForUserSelect;
import ixrano.platform6.bpm.pvm.internal.task.actor.DeptLevelPositonActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p> 功能描述: 获取自定义跳转的人员</p> 
 */
public class UserDefinedActorCmd extends AbstractCommand<TaskUserSelect> {	
	
	private static final long serialVersionUID = 1L;
	/**
	 * 流程实例ID
	 */
	protected String processInstanceId;
	/**
	 * 执行实例ID
	 */
	protected String executionId;
	/**
	 * 用户ID
	 */
	protected String userId;
	/**
	 * 目标环节
	 */
	protected String targetActivityName;

	/**
	 * 构造方法
	 * @param processInstanceId 流程实例id
	 * @param executionId 执行实例id
	 * @param userId 用户id
	 * @param targetActivityName 目标环节
	 */
	public UserDefinedActorCmd(String processInstanceId,String executionId,String userId,String targetActivityName) {
		this.processInstanceId = processInstanceId;
		this.executionId = executionId;
		this.userId = userId;
		this.targetActivityName = targetActivityName;
	}

	@Override
	public TaskUserSelect execute(Environment environment) throws Exception {
		
		DbSession dbSession = environment.get(DbSession.class);

		// Only the two ids are checked; userId and targetActivityName are passed on as given.
		if(processInstanceId == null || executionId == null) {
			throw new BpmException("processInstanceId or executionId  does not exist");
		}
		
		ExecutionImpl execution = (ExecutionImpl)dbSession.findExecutionById(executionId);
		ProcessDefinitionImpl processDefinition = null;
		if(execution == null) {
			// With no live execution, processInstanceId is looked up as a process definition id.
			processDefinition = (ProcessDefinitionImpl) environment.get(RepositoryService.class).
					findProcessDefinitionById(processInstanceId);
			if(processDefinition == null) {
				throw new BpmException("execution "+executionId+" does not exist");
			}
		}
		
		TaskUserSelect curTask = new TaskVoForUserSelect();
		TaskUserSelect nextTask = new TaskVoForUserSelect();
		TaskDefinitionImpl currentTaskDef = null;
		if(execution != null) {
			currentTaskDef = execution.getProcessDefinition().getTaskDefinition(targetActivityName);
		}
		else {
			// The field is cleared because it held a definition id, not an instance id, so the
			// parsers get a null processInstanceId. A second execute on the same object then fails
			// the check above.
			processInstanceId = null;
			currentTaskDef = processDefinition.getTaskDefinition(targetActivityName);
		}
		
		Map<String,String> activityMetaMap  = currentTaskDef.getMetaMap();
		String  dealType=currentTaskDef.getDealTypeDescription();
		if(activityMetaMap == null)
		{
			activityMetaMap = new HashMap<String,String>();
		}
		// Unlike the transmit command, the activity's own deal type is kept here.
		activityMetaMap.put("dealType", dealType);
		activityMetaMap.put("activityName", targetActivityName);
		nextTask.setCurrentActivityAttr(activityMetaMap);
		
		HashMap<String,Object> parameterMap = new HashMap<String,Object>();
		parameterMap.put("processInstanceId", processInstanceId);
		parameterMap.put("executionId", executionId);
		parameterMap.put("activityName", targetActivityName);
		parameterMap.put("loginUserId", userId);
		//流程发起人的业务数据
		String startFormId = execution != null && execution.getVariable(BpmVariableKey.STARTFORM_ID) != null ? (execution.getVariable(BpmVariableKey.STARTFORM_ID)+"") : "";
		parameterMap.put("startFormId", startFormId);
		
		Map<String,Actors> actorsMap = currentTaskDef.getActorsMap();
		Expression exp  = currentTaskDef.getCandidateUsersExpression();
		Actors actors = null;
		if(exp != null) {
			// The evaluated value is joined with "" to form the map key, so a null result looks up
			// the key "null".
			actors = actorsMap.get(exp.evaluate()+"");
		}

		if(actors != null) {
			//定义是否保密
			String isSecret = "";
			// 保密查看环节id
			String secretVar = "";
			Map<String, String> metaMap = currentTaskDef.getMetaMap();
			if (metaMap != null) {
				isSecret = metaMap.get("isSecret");
				secretVar = metaMap.get("secretVar");
			}
			parameterMap.put("isSecret", isSecret);

			parameterMap.put("secretVar", secretVar);
			//计算actors
			List<Object> actorList = new ArrayList<Object>();
			ActorParserProxy.parseToList(actors, actorList, parameterMap);
			nextTask = ActorParseHelper.parseTaskActor(nextTask, actorList);
		} else {
			actors = new Actors();
			List<Actor> actorDefList = new ArrayList<Actor>();
			DeptLevelPositonActor deptActor = new DeptLevelPositonActor();
			actorDefList.add(deptActor);
			actors.setActorlist(actorDefList);
			
			List<Object> actorList = new ArrayList<Object>();
			ActorParserProxy.parseToList(actors, actorList, parameterMap);
			nextTask = ActorParseHelper.parseTaskActor(nextTask, actorList);
		}
		
		List<TaskUserSelect> nextTaskList = new ArrayList<TaskUserSelect>();
		nextTaskList.add(nextTask);
		curTask.setNextTask(nextTaskList);
		
		if(execution != null) {
			//处于执行自定义跳转后获取人员的状态，为false
			execution.setVariable("dostepuserdefined", "false");
		}
		
		return curTask;
	}

}
