/*
 * Builds the candidate-user choice for handing the current task over to another person. It checks
 * the three ids, then loads the history process instance and the history task, the cached process
 * definition, and the task definition named after the history task. One next-task entry gets the
 * activity's meta attributes, with manual user selection forced. Its users come from the actor
 * group named by the first transmit-type magic with a non-empty scope select, or else from a
 * default DeptLevelPositonActor group. The returned object is a new current task whose next-task
 * list holds only that entry.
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
 * <p>功能描述：转办</p>
 */
public class TransmitActorCmd extends AbstractCommand<TaskUserSelect> {

	private static final long serialVersionUID = 1L;
	private String processInstanceId = null;
	private String taskId = null;
	private String userId = null;

	public TransmitActorCmd(String processInstanceId, String taskId, String userId) {

		this.processInstanceId = processInstanceId;
		this.taskId = taskId;
		this.userId = userId;
	}

	@Override
	public TaskUserSelect execute(Environment environment) throws Exception {
		// Empty strings are rejected as well as null, and each id gets its own error message.
		if (processInstanceId == null || "".equals(processInstanceId)) {
			throw new BpmException("参数processInstanceId为空");
		}
		if (taskId == null || "".equals(taskId)) {
			throw new BpmException("参数taskId为空");
		}
		if (userId == null || "".equals(userId)) {
			throw new BpmException("参数userId为空");
		}
		DbSession dbSession = environment.get(DbSession.class);
		HistoryProcessInstanceImpl cur_processInstance = (HistoryProcessInstanceImpl) dbSession
		        .get(HistoryProcessInstanceImpl.class, processInstanceId);
		if (cur_processInstance == null) {
			throw new BpmException("不存在的流程实例");
		}
		HistoryTaskImpl cur_historyTask = (HistoryTaskImpl) dbSession.get(HistoryTaskImpl.class, taskId);
		if (cur_historyTask == null) {
			throw new BpmException("不存在的任务");
		}
		RepositoryService repositoryService = environment.get(RepositoryService.class);
		ProcessDefinitionImpl cur_processDefinition = (ProcessDefinitionImpl) repositoryService
		        .findProcessDefinitionFromCache(cur_processInstance.getProcessDefinitionId());
		if (cur_processDefinition == null) {
			throw new BpmException("不存在的流程定义文件");
		}
		// 根据任务运行流程图
		TaskDefinitionImpl currentTaskDef = cur_processDefinition.getTaskDefinition(cur_historyTask.getTaskName());
		// 当前任务实例
		TaskUserSelect curTask = new TaskVoForUserSelect();
		// 下一任务实例 (被委托人任务)
		TaskUserSelect nextTask = new TaskVoForUserSelect();

		Map<String, String> activityMetaMap = currentTaskDef.getMetaMap();
		currentTaskDef.getDealTypeDescription();
		String activityName = currentTaskDef.getName();
		if (activityMetaMap == null) {
			activityMetaMap = new HashMap<String, String>();
		}
		// These values replace any the activity already defines, so the handover target is always
		// picked by hand and the deal type is fixed to "-1" rather than the activity's own
		// description.
		activityMetaMap.put("dealType", "-1");
		activityMetaMap.put("activityName", activityName);
		activityMetaMap.put("userSelectType", "manual");
		activityMetaMap.put("isSelectUser", "yes");
		nextTask.setCurrentActivityAttr(activityMetaMap);
		// 获取目标节点的magic 获取下一环节执行人
		List<MagicDefinition> magicList = currentTaskDef.getMagic();
		boolean isHaveScope = false;
		// These entries are the context the actor parsers receive: loginUserId is the caller, and
		// startFormId is the history task's business id.
		HashMap<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("processInstanceId", processInstanceId);
		parameterMap.put("executionId", cur_historyTask.getExecutionId());
		parameterMap.put("activityName", cur_historyTask.getTaskName());
		parameterMap.put("loginUserId", userId);
		parameterMap.put("startFormId", cur_historyTask.getBusinessId());

		// The secrecy flags reach the parameters only on this path; the fallback below parses
		// actors without them.
		if (magicList != null && magicList.size() > 0) {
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
			Actors actors = null;
			Map<String, Actors> actorMap = currentTaskDef.getActorsMap();
			for (MagicDefinition magic : magicList) {
				// 判断是否是转办 执行人是owner
				if (magic.getType() != null && magic.getType().equals(ParseConstant.TRANSMIT) && magic.getScope() != null) {
					// 下一任务执行人向上或向下找
					String select = magic.getScope().getSelect();
					if (select != null && !select.equals("")) {
						actors = actorMap.get(select);
						List<Object> actorList = new ArrayList<Object>();
						ActorParserProxy.parseToList(actors, actorList, parameterMap);

						nextTask = ActorParseHelper.parseTaskActor(nextTask, actorList);
						isHaveScope = true;
						break;
					}
				}
			}
		}

		// Reached when the activity has no magic, or none of its magics matched, so the handover
		// candidates default to a department-level position lookup.
		if (!isHaveScope) {
			Actors actors = new Actors();
			List<Actor> actorDefList = new ArrayList<Actor>();
			DeptLevelPositonActor deptActor = new DeptLevelPositonActor();
			actorDefList.add(deptActor);
			actors.setActorlist(actorDefList);

			List<Object> actorList = new ArrayList<Object>();
			ActorParserProxy.parseToList(actors, actorList, parameterMap);

			nextTask = ActorParseHelper.parseTaskActor(nextTask, actorList);
		}
		// The list always has exactly one entry: the handover task built above.
		List<TaskUserSelect> nextTaskList = new ArrayList<TaskUserSelect>();
		nextTaskList.add(nextTask);

		curTask.setNextTask(nextTaskList);
		return curTask;
	}

}
