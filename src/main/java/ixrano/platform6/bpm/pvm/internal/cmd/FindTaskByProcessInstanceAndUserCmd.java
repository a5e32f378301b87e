/*
 * Looks up the tasks assigned to a given user within one process instance, using the DbSession
 * task query. Both ids must be non-null and different from ComUtil.EMPTY; otherwise the command
 * returns null instead of an empty list.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.List;

/**
 * 获取此实例下当前用户的任务
 * 
 */
public class FindTaskByProcessInstanceAndUserCmd extends AbstractCommand<List<Task>> {

	private static final long serialVersionUID = 1L;

	//流程实例ID
	protected String processInstanceId;

	//用户ID
	protected String userId;

	public FindTaskByProcessInstanceAndUserCmd(String processInstanceId, String userId) {
		this.processInstanceId = processInstanceId;
		this.userId = userId;
	}

	public List<Task> execute(Environment environment) throws Exception {
		DbSession dbSession = environment.get(DbSession.class);
		if (processInstanceId != null && !ComUtil.EMPTY.equals(processInstanceId)) {
			if (userId != null && !ComUtil.EMPTY.equals(userId)) {
				return dbSession.createTaskQuery().processInstanceId(processInstanceId).assignee(userId).list();
			}
		}
		// Reached when either id is missing, so callers must handle null as well as an empty list.
		return null;
	}

}
