/*
 * Returns the variable keys of a task loaded by id from DbSession; the constructor rejects a null
 * id.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;

import java.util.Set;

/**
 * 获取任务变量names
 * 
 */
public class GetTaskVariableNamesCmd extends AbstractCommand<Set<String>> {

	private static final long serialVersionUID = 1L;

	private String taskId;

	public GetTaskVariableNamesCmd(String taskId) {
		if (taskId == null) {
			throw new BpmException("taskId is null");
		}
		this.taskId = taskId;
	}

	public Set<String> execute(Environment environment) throws Exception {
		DbSession dbSession = environment.get(DbSession.class);
		// The task is used without a null check, so taskId must name an existing task.
		TaskImpl task = dbSession.get(TaskImpl.class, taskId);

        return task.getVariableKeys();
	}
}
