/*
 * Finds the users at an execution's current activity whose tasks the caller can withdraw. While it
 * works, the variable dowithdrawassignee is "true", and it is set to "false" before returning. It
 * queries the history tasks of the execution's history activity instance within the process
 * instance. If the caller is the assignee of any of them, every other task with an empty state
 * adds its assignee, looked up through the organ adapter. The result has at most one next-task
 * entry, for the current activity, carrying that user list directly rather than parsed actors.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskVoForUserSelect;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 我处理的任务中根据收回环节找到可收回的用户</p>
*/
public class WithdrawActAssigneeActorCmd extends AbstractCommand<TaskUserSelect> {
	
	private static final long serialVersionUID = 1L;
	
	protected String processInstanceId;
	
	protected String executionId;
	
	protected String userId;
	
	/**
	 * Fetched from the Spring context under the bean name "organregistration" when each command
	 * object is created.
	 */
	protected OrganAdapter organregistration = (OrganAdapter) SpringFactory.getBean("organregistration");

	public WithdrawActAssigneeActorCmd(String processInstanceId,String executionId,String userId) {
		this.processInstanceId = processInstanceId;
		this.executionId = executionId;
		this.userId = userId;
	}

	@Override
	public TaskUserSelect execute(Environment environment) throws Exception {
		DbSession dbSession = environment.get(DbSession.class);

		if(processInstanceId == null) {
			throw new BpmException("processInstanceId  does not exist");
		}
		
		Map<TaskDefinitionImpl,List<User>> nextMap = new HashMap<TaskDefinitionImpl,List<User>>();
		
		ExecutionImpl execution = (ExecutionImpl)dbSession.findExecutionById(executionId);
		// The flag is raised before the query and lowered near the end; an exception between the
		// two leaves it at "true".
		execution.setVariable("dowithdrawassignee","true");//处于收回任务可选人员状态
		boolean bool = false;
		List<HistoryTask> histTaskList = dbSession.createHistoryTaskQuery().
				historyActivityInstanceDbid(execution.getHistoryActivityInstanceDbid()).
				processInstanceId(processInstanceId).
				list();
			if(histTaskList != null && histTaskList.size() > 0 ) {
				List<User> list = new ArrayList<User>();
				for (int i = 0; i < histTaskList.size(); i++) {
					HistoryTaskImpl historyTask = (HistoryTaskImpl) histTaskList.get(i);
					// The caller's own tasks only switch the flag and are never listed; other
					// tasks are listed only when their state is empty after replaceNull2Space.
					if(historyTask != null && userId.equals(historyTask.getAssignee())) {
						bool = true;
					}
					else if(historyTask != null && ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(historyTask.getState()))){
						list.add(organregistration.getUserById(historyTask.getAssignee()));
					}
				}
				if(bool) {
					// Keyed by the current activity's task definition, so the map holds at most
					// one entry, and its list can be empty when only the caller had tasks here.
					nextMap.put(execution.getProcessDefinition().getTaskDefinition(execution.getActivityName()), list);
				}
			}
		
		
		TaskUserSelect curTask = new TaskVoForUserSelect();
		List<TaskUserSelect> nextTaskList = new ArrayList<TaskUserSelect>();
		if(nextMap != null && nextMap.size() > 0) {
			for(Map.Entry<TaskDefinitionImpl,List<User>> entry : nextMap.entrySet()) {
				TaskUserSelect nextTask = new TaskVoForUserSelect();
				//当前环节的name
				TaskDefinitionImpl currentTaskDef = entry.getKey();
				Map<String,String> activityMetaMap  = currentTaskDef.getMetaMap();
				String  dealType=currentTaskDef.getDealTypeDescription();
				String  activityName=currentTaskDef.getName();
				if(activityMetaMap == null)
				{
					activityMetaMap = new HashMap<String,String>();
				}
				activityMetaMap.put("dealType", dealType);
				activityMetaMap.put("activityName", activityName);
				nextTask.setCurrentActivityAttr(activityMetaMap);
				// The users found above are set directly, with no actor parsing and no meta
				// defaults beyond dealType and activityName.
				nextTask.setUserList(entry.getValue());
				
				nextTaskList.add(nextTask);
			}
		}
		// When the caller had no task at this activity, the next-task list stays empty.
		curTask.setNextTask(nextTaskList);
		execution.setVariable("dowithdrawassignee","false");//处于收回任务可选人员结束状态
		return curTask;
	}
}
