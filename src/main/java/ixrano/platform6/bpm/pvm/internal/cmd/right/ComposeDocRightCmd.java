/*
 * Computes which document rights, taken from the process definition, apply to a user at a given
 * point of a process instance. With a live execution, a user holding an open task gets the current
 * step's rights checked against save, create, edit, read and red-template checks. Otherwise only
 * read rights for the step named by taskId apply. Without an execution, a finished instance uses
 * the end definition, and an unfinished one uses the step of taskId. Both of those paths use the
 * read-when-end check. parseToMagic separately picks one right from a list by type.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.op.DocRightDefinition;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文档权限控制
 *
 *
 */
public class ComposeDocRightCmd implements Command<List<DocRightDefinition>> {

	private static final long serialVersionUID = 1L;

	protected String processInstanceId;
	protected String executionId;
	protected String taskId;
	protected String userId;
	/**
	 * A null list makes execute() query the user's open tasks and store the result here. The
	 * command instance therefore keeps that result after a run.
	 */
	protected List<HistoryTask> historyTaskImplList;

	public ComposeDocRightCmd(String processInstanceId, String executionId,
			String taskId, String userId,
			List<HistoryTask> historyTaskImplList) {
		this.executionId = executionId;
		this.taskId = taskId;
		this.processInstanceId = processInstanceId;
		this.userId = userId;
		this.historyTaskImplList = historyTaskImplList;
	}

	@Override
	public List<DocRightDefinition> execute(Environment environment)
			throws Exception {
		List<DocRightDefinition> docRightList = new ArrayList<DocRightDefinition>();
		// The session comes from the current environment, not from the environment parameter.
		DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
		ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
		if (execution != null) {
			if (this.historyTaskImplList == null) {
				HashMap<String, Object> whereMap = new HashMap<String, Object>();
				// The query keeps tasks of this execution assigned to userId and matching fixed
				// type, finished and state column values.
				whereMap.put("TASK_TYPE_", "0");
				whereMap.put("TASK_FINISHED_", "0");
				whereMap.put("TASK_STATE_", "1");
				whereMap.put("ASSIGNEE_", this.userId);
				this.historyTaskImplList = dbSession.createHistoryTaskQuery().getHistoryTask(execution.getId(), whereMap);
			}
			// 当前执行人是办理人时
			if (historyTaskImplList != null && historyTaskImplList.size() > 0) {
				// A non-empty list means the user is handling the step, so the full set of right
				// checks applies.
				getCurrentStepDocRights(environment, docRightList, execution);
			} else {
				// 当前执行人是阅读人时
				getCurrentStepDocRightsForReader(environment, docRightList,
						execution);
			}
		} else {
			// Without a live execution, the history instance supplies the definition id and tells
			// whether the process has ended.
			HistoryProcessInstance processInstance = (HistoryProcessInstance) dbSession
					.get(HistoryProcessInstanceImpl.class, processInstanceId);
			String processDefinitionId = processInstance
					.getProcessDefinitionId();
			// 当前流程已经结束
			if (processInstance.getEndTime() != null) {
				// For a finished instance, rights come from the definition's end element rather
				// than from any task step.
				RepositoryService repositoryService = (RepositoryService) environment
						.get(RepositoryService.class);
				ProcessDefinition processDefinition = repositoryService
						.findProcessDefinitionFromCache(processDefinitionId);
				TaskDefinitionImpl currentStepTaskDefinition = ((ProcessDefinitionImpl) processDefinition)
						.getEndDefinition();
				List<DocRightDefinition> _docRightList = currentStepTaskDefinition
						.getDocRight();
				if (_docRightList != null) {
					for (DocRightDefinition docRight : _docRightList) {
						// 流程完毕时是否拥有文档阅读权限
						if (new WordReadRightWhenEnd(null, docRight,
								processInstanceId).execute(environment)) {
							// WordReadRightWhenEnd receives no execution here, only the right and
							// the instance id.
							docRightList.add(docRight);
						}
					}
				}
			} else {
				// 当前步骤已经执行完毕(人工)，允许查看文档
				getCurrentStepDocRightsForReaderByDefId(environment,
						docRightList, executionId, processDefinitionId);
			}
		}

		return docRightList;
	}

	private void getCurrentStepDocRights(Environment environment,
			List<DocRightDefinition> docRightList, ExecutionImpl execution)
					throws Exception {
		// 取得流程定义
		ProcessDefinition processDefinition = execution
				.getProcessDefinition();
		// The step is found by the execution's current activity name. If that name has no task
		// definition, no rights are added.
		TaskDefinitionImpl currentStepTaskDefinition = ((ProcessDefinitionImpl) processDefinition)
				.getTaskDefinition(execution.getActivityName());
		// 如果当前流程和流程定义步骤不一致
		if (currentStepTaskDefinition == null) {
			return;
		}
		List<DocRightDefinition> _docRightList = currentStepTaskDefinition
				.getDocRight();
		// 如果当前步骤存在文档权限定义
		if (_docRightList != null && _docRightList.size() >= 1) {
			// Each check is independent, so a right that passes several checks is added once per
			// passing check. For example, one passing both edit and read appears twice.
			for (DocRightDefinition docRight : _docRightList) {
				// 当前操作人是否拥有实例权限创建权限
				if (new FormSaveRight(docRight).execute(environment)) {
					docRightList.add(docRight);
				}
				if (new WordCreateRight(execution, docRight)
						.execute(environment)) {
					docRightList.add(docRight);
				}
				if (new WordEditRight(execution, docRight)
						.execute(environment)) {
					docRightList.add(docRight);
				}
				if (new WordReadRight(execution, docRight)
						.execute(environment)) {
					docRightList.add(docRight);
				}
				if (new WordRedTempletRight(execution, docRight)
						.execute(environment)) {
					docRightList.add(docRight);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Used for readers: the step is taken from the history task with dbid taskId, not from the
	 * execution's current activity, and only the read check applies.
	 */
	private void getCurrentStepDocRightsForReader(Environment environment,
			List<DocRightDefinition> docRightList, ExecutionImpl execution)
					throws Exception {
		DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
		HashMap<String, Object> whereMap = new HashMap<String, Object>();
		whereMap.put("DBID_", this.taskId);
		List<HistoryTask> historyTaskList = dbSession.createHistoryTaskQuery().getHistoryTask(execution.getId(),
				whereMap);
		String currentActivityName = "";
		for (HistoryTask task : historyTaskList) {
			// Only the first matching task's name is used. If none matches, the lookup below runs
			// with the initial empty name.
			currentActivityName = (((HistoryTaskImpl) task).getTaskName());
			break;
		}
		// 取得流程定义
		ProcessDefinition processDefinition = execution
				.getProcessDefinition();
		TaskDefinitionImpl currentStepTaskDefinition = ((ProcessDefinitionImpl) processDefinition)
				.getTaskDefinition(currentActivityName);
		// 如果当前流程和流程定义步骤不一致
		if (currentStepTaskDefinition == null) {
			return;
		}
		List<DocRightDefinition> _docRightList = currentStepTaskDefinition
				.getDocRight();
		// 如果当前步骤存在文档权限定义
		if (_docRightList != null && _docRightList.size() >= 1) {
			for (DocRightDefinition docRight : _docRightList) {
				// 当前操作人是否拥有文档阅读权限
				if (new WordReadRight(execution, docRight)
						.execute(environment)) {
					docRightList.add(docRight);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Variant for an instance with no live execution. The definition is fetched from the
	 * repository cache by id, and rights are tested with the read-when-end check.
	 */
	private void getCurrentStepDocRightsForReaderByDefId(Environment environment, List<DocRightDefinition> docRightList,
			String executionId, String processDefinitionId) throws Exception {
		DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
		RepositoryService repositoryService = EnvironmentImpl.getFromCurrent(RepositoryService.class);
		ProcessDefinition processDefinition = (ProcessDefinitionImpl) repositoryService
				.findProcessDefinitionFromCache(processDefinitionId);

		HashMap<String, Object> whereMap = new HashMap<String, Object>();
		whereMap.put("DBID_", this.taskId);
		List<HistoryTask> historyTaskList = dbSession.createHistoryTaskQuery().getHistoryTask(executionId, whereMap);
		String currentActivityName = "";
		for (HistoryTask task : historyTaskList) {
			currentActivityName = (((HistoryTaskImpl) task).getTaskName());
			break;
		}
		TaskDefinitionImpl currentStepTaskDefinition = ((ProcessDefinitionImpl) processDefinition)
				.getTaskDefinition(currentActivityName);
		// 如果当前流程和流程定义步骤不一致
		if (currentStepTaskDefinition == null) {
			return;
		}
		List<DocRightDefinition> _docRightList = currentStepTaskDefinition
				.getDocRight();
		// 如果当前步骤存在文档权限定义
		if (_docRightList != null && _docRightList.size() >= 1) {
			for (DocRightDefinition docRight : _docRightList) {
				// 当前操作人是否拥有文档阅读权限
				if (new WordReadRightWhenEnd(null, docRight, processInstanceId).execute(environment)) {
					docRightList.add(docRight);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Returns the first right whose lowercased type equals type. type itself is not lowercased, so
	 * "read" matches a right typed "READ", but "Read" matches nothing.
	 */
	public static DocRightDefinition parseToMagic(List<DocRightDefinition> list, String type) {
		if ((list == null) || (list.size() == 0)) {
			return null;
		}

		// A type that ComUtil normalises to "" yields null before the list is scanned.
		if (ComUtil.replaceNull2Space(type).equals("")) {
			return null;
		}

		for (DocRightDefinition docRight : list) {
			// Rights with a null type are skipped rather than compared.
			if ((docRight.getType() != null) && (type.equals(docRight.getType().toLowerCase()))) {
				return docRight;
			}
		}

		return null;
	}
}
