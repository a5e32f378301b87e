/*
 * Records a new runtime task in history. process builds a HistoryTaskImpl from the task, links it
 * to the execution, process instance and current history activity instance, sets take state
 * "receive" and saves it. When the task has a super task, the new record is also added to the
 * super task's history record.
 */
package ixrano.platform6.bpm.pvm.internal.history.events;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;

public class TaskCreated extends HistoryEvent {

	private static final long serialVersionUID = 1L;
	protected TaskImpl task;

	public TaskCreated(TaskImpl task) {
		this.task=task;
	}
	@Override
	public void process() {
		DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
		
		HistoryTaskImpl historyTask = new HistoryTaskImpl(task);
		historyTask.setExecutionId(task.getExecutionId());
		if (task.getProcessInstance() != null)
		{
			// The process instance link is stored as its dbid and left unset when the task has no
			// process instance.
			historyTask.setProcessInstance(task.getProcessInstance().getDbid());
		}
		historyTask.setTakeState("receive");
		historyTask.setTaskName(task.getActivityName());
		// Links the history task to the execution's current history activity instance dbid.
		historyTask.setHistoryActivityInstanceDbid(execution.getHistoryActivityInstanceDbid());
		dbSession.save(historyTask);
		
		User user = (User)execution.getVariable(BpmVariableKey.USER);
		Dept dept = (Dept)execution.getVariable(BpmVariableKey.DEPT);

		//处理子任务
		if(task.getSuperTask() != null) {
			// The parent history record is looked up under the super task's runtime dbid.
			HistoryTaskImpl superHistoryTask = (HistoryTaskImpl) dbSession.get(HistoryTaskImpl.class, task.getSuperTask().getDbid());
			superHistoryTask.addSubTask(historyTask);
		}
	}
	
	public TaskImpl getTask() { 
		return task;
	}	
}
