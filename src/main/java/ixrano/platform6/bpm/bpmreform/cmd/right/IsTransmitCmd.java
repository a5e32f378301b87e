package ixrano.platform6.bpm.bpmreform.cmd.right;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

/**
 * 是否转交(传阅)任务：true when the task with this id is an open circulated task ("transmit"
 * history task) assigned to the given user.
 */
public class IsTransmitCmd extends AbstractCommand<Boolean> {

	private static final long serialVersionUID = 1L;

	//任务ID(传阅任务的历史任务与待办同ID)
	protected String taskId;

	//办理用户ID
	protected String userId;

	/**
	 * 
	 * @param taskId
	 * @param userId
	 */
	public IsTransmitCmd(String taskId, String userId) {
		this.taskId = taskId;
		this.userId = userId;
	}

	/**
	 * A circulated task keeps the state "transmit" until it is completed (then "completed"), so only
	 * open ones answer true. Blank arguments or an unknown task give false.
	 */
	@Override
	public Boolean execute(Environment environment) throws Exception {
		if (taskId == null || "".equals(taskId) || userId == null || "".equals(userId)) {
			return false;
		}
		DbSession dbSession = environment.get(DbSession.class);
		HistoryTaskImpl historyTask = dbSession.get(HistoryTaskImpl.class, taskId);
		if (historyTask == null) {
			return false;
		}
		return "transmit".equals(historyTask.getState()) && userId.equals(historyTask.getAssignee());
	}
}
