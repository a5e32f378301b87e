/*
 * Builds the candidate recipient list for a carbon-copy step of a given task. execute() validates
 * the three ids, loads the history process instance and history task, and finds the task
 * definition by name in the cached process definition. It then prepares a synthetic next task
 * whose attributes mark it as a manual, optional user selection for the carbon-copy activity.
 * Recipients come from the actors named by the first carbon-copy magic's scope select. If carbon
 * copy is configured without such a scope, a default department-level-position actor supplies
 * them. The returned TaskUserSelect carries only that next-task list, which stays empty when no
 * carbon-copy magic exists.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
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
 * 得到节点的抄送节点的人
 *
 *
 */
public class CarbonCopyActorCmd extends AbstractCommand<TaskUserSelect>
{

	private static final long serialVersionUID = 1L;

	private String processInstanceId;

	private String taskId;

	private String userId;

	/**
	 * All three ids are required; execute() rejects null or empty values with a BpmException.
	 */
	public CarbonCopyActorCmd(String processInstanceId, String taskId, String userId)
	{
		this.processInstanceId = processInstanceId;
		this.taskId = taskId;
		this.userId = userId;
	}

	@Override
	public TaskUserSelect execute(Environment environment) throws Exception
	{
		// Null and "" are both rejected, but a string of spaces passes.
		if (this.processInstanceId == null || "".equals(this.processInstanceId))
		{
			throw new BpmException("参数processInstanceId为空");
		}

		if (this.taskId == null || "".equals(this.taskId))
		{
			throw new BpmException("参数taskId为空");
		}

		if (this.userId == null || "".equals(this.userId))
		{
			throw new BpmException("参数userId为空");
		}

		DbSession dbSession = environment.get(DbSession.class);
		HistoryProcessInstanceImpl cur_processInstance = dbSession.get(HistoryProcessInstanceImpl.class,
				this.processInstanceId);
		if (cur_processInstance == null)
		{
			throw new BpmException("不存在的流程实例");
		}
		// The history task is looked up by taskId, and its task name later selects the task
		// definition.
		HistoryTaskImpl cur_historyTask = dbSession.get(HistoryTaskImpl.class, this.taskId);
		if (cur_historyTask == null)
		{
			throw new BpmException("不存在的任务");
		}

		RepositoryService repositoryService = environment.get(RepositoryService.class);
		ProcessDefinitionImpl cur_processDefinition = (ProcessDefinitionImpl) repositoryService
				.findProcessDefinitionFromCache(cur_processInstance.getProcessDefinitionId());
		if (cur_processDefinition == null)
		{
			throw new BpmException("不存在的流程定义文件");
		}
		TaskDefinitionImpl currentTaskDef = cur_processDefinition.getTaskDefinition(cur_historyTask.getTaskName());
		TaskUserSelect curTask = new TaskVoForUserSelect();
		TaskUserSelect nextTask = new TaskVoForUserSelect();
		Map<String, String> activityMetaMap = currentTaskDef.getMetaMap();
		// The definition's meta map is copied so that the carbon-copy overrides below do not alter
		// the shared definition.
		HashMap<String, String> currActivityMetaMap = new HashMap<String, String>();
		currActivityMetaMap.putAll(activityMetaMap);
		currentTaskDef.getDealTypeDescription();
		currentTaskDef.getName();
		// The overrides present the carbon-copy step as a manual selection where choosing users is
		// allowed but not mandatory, regardless of the original task's settings.
		currActivityMetaMap.put("dealType", "-1");
		currActivityMetaMap.put("activityName", ParseConstant.CARBONCOPY);
		currActivityMetaMap.put("activityAlias", "抄送");
		currActivityMetaMap.put("userSelectType", "manual");
		currActivityMetaMap.put("isSelectUser", "yes");
		currActivityMetaMap.put("isMustUser", "no");
		nextTask.setCurrentActivityAttr(currActivityMetaMap);
		List<MagicDefinition> magicList = currentTaskDef.getMagic();
		boolean isCc = false;
		boolean isHaveScope = false;
		// Context passed to the actor parsers. startFormId is taken from the history task's
		// business id.
		HashMap<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("processInstanceId", this.processInstanceId);
		parameterMap.put("executionId", cur_historyTask.getExecutionId());
		parameterMap.put("activityName", cur_historyTask.getTaskName());
		parameterMap.put("loginUserId", this.userId);
		parameterMap.put("startFormId", cur_historyTask.getBusinessId());
		 List<TaskUserSelect> nextTaskList = new ArrayList<TaskUserSelect>();
		if (magicList != null && magicList.size() > 0) {
			// These keys are put into the parameter map even when the meta map is null or lacks
			// them, so parsers always find both keys.
			String isSecret = "";
			String secretVar = "";
			Map<String, String> metaMap = currentTaskDef.getMetaMap();
			if (metaMap != null) {
				isSecret = metaMap.get("isSecret");
				secretVar = metaMap.get("secretVar");
			}
			parameterMap.put("isSecret", isSecret);
			parameterMap.put("secretVar", secretVar);
			Actors actors = null;
			Map<String,Actors> actorMap = currentTaskDef.getActorsMap();
			// Only magics whose type equals CARBONCOPY exactly (no case folding) count. The loop
			// stops at the first one with a non-empty scope select, so later carbon-copy magics
			// are ignored.
			for (MagicDefinition magic : magicList) {
				if (magic.getType() != null) {
					if(magic.getType().equals(ParseConstant.CARBONCOPY)){
						isCc = true;
						if(magic.getScope() != null){
							String select = magic.getScope().getSelect();
							if(select!=null&&!select.equals(""))
							{
								actors = actorMap.get(select);
								List<Object> actorList = new ArrayList<Object>();
								ActorParserProxy.parseToList(actors, actorList,
										parameterMap);
								// parseTaskActor returns the task to keep, which replaces nextTask
								// before it is added to the list.
								nextTask = ActorParseHelper.parseTaskActor(nextTask,
										actorList);
								nextTaskList.add(nextTask);
								isHaveScope = true;
								break;
							}
						}
					}
				}
			}
		}
		// Fallback for when carbon copy is configured but no scope select matched. For example, a
		// single CARBONCOPY magic with a null scope sets isCc true and isHaveScope false, which
		// leads here.
		if(isCc && !isHaveScope){
			Actors actors = new Actors();
			List<Actor> actorDefList = new ArrayList<Actor>();
			DeptLevelPositonActor deptActor = new DeptLevelPositonActor();
			actorDefList.add(deptActor);
			actors.setActorlist(actorDefList);
			List<Object> actorList = new ArrayList<Object>();
			ActorParserProxy.parseToList(actors, actorList, parameterMap);
			nextTask = ActorParseHelper.parseTaskActor(nextTask, actorList);
			nextTaskList.add(nextTask);
		}
		// curTask is otherwise left unset; callers read the recipients only through its next-task
		// list.
		curTask.setNextTask(nextTaskList);
		return curTask;
	}
}
