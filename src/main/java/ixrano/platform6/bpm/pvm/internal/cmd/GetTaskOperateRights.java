/*
 * Returns a user's open history tasks under an execution, using a history task query that takes
 * the execution id and a map from column name to value.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取操作权限
 * 
 */
public class GetTaskOperateRights extends AbstractCommand<List<HistoryTask>> {

	private static final long serialVersionUID = -2121154677673589310L;

	//历史流程实例ID
	protected String processInstanceId;

	//历史节点ID
	protected String executionId;

	//用户ID
	protected String userId;

	public GetTaskOperateRights(String processInstanceId, String executionId, String userId) {
		this.processInstanceId = processInstanceId;
		this.executionId = executionId;
		this.userId = userId;
	}

	public List<HistoryTask> execute(Environment environment) throws Exception {
		DbSession dbSession = environment.get(DbSession.class);
		// processInstanceId only gates the query and is not part of the filter; if it or userId is
		// null, the result is null.
		if ((processInstanceId != null) && (userId != null)) {
            // The query result is copied into a new list that the caller owns.
            List<HistoryTask> histTask = new ArrayList<HistoryTask>();
            HashMap<String, Object> whereMap = new HashMap<String, Object>();
            // Filters are keyed by column: task type 0, not finished, task state 1, and assignee
            // equal to userId.
            whereMap.put("TASK_TYPE_", "0");
            whereMap.put("TASK_FINISHED_", "0");
            whereMap.put("TASK_STATE_", "1");
            whereMap.put("ASSIGNEE_", userId);
            histTask.addAll(dbSession.createHistoryTaskQuery().getHistoryTask(executionId, whereMap));
            return histTask;
		}
		return null;
	}

}
