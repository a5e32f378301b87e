/*
 * Overwrites chosen fields of one history task from a map of field names to values and reports
 * whether anything was attempted. entryId and taskId must be non-empty; a null or empty map
 * returns false before any lookup. Otherwise the task is loaded through DbSession by taskId and
 * each field whose key is present is set. true is returned even when no recognised key matched.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.Date;
import java.util.Map;

/**
 * 修改历史任务属性
 */
public class UpdateHistoryTaskCmd implements Command<Boolean> {

	private static final long serialVersionUID = 1L;

	private String entryId;

	private String taskId;

	/**
	 * Values are Strings except the two finish times, which are Long epoch milliseconds, or null
	 * or "" to clear them.
	 */
	private Map<String, Object> attrValues;

	public UpdateHistoryTaskCmd(String entryId, String taskId, Map<String, Object> attrValues) {
		this.entryId = entryId;
		this.taskId = taskId;
		this.attrValues = attrValues;
	}

	@Override
	public Boolean execute(Environment environment) throws Exception {
		if (null == entryId || "".equals(entryId))
			throw new BpmException("参数entryId为空");
		if (null == taskId || "".equals(taskId))
			throw new BpmException("参数taskId为空");
		// Returns before startRecord, so no recording is left open on this path.
		if (null == this.attrValues || this.attrValues.isEmpty())
			return false;

			// Paired with the endRecord in the finally block, which runs even when the task is
			// missing.
			ShardRecorder.getInstance().startRecord(entryId, "修改待办任务属性", this.getClass().getName());
		try {
			DbSession dbSession = environment.get(DbSession.class);
			// A missing task aborts with BpmException rather than returning false.
			HistoryTaskImpl historyTaskImpl = dbSession.get(HistoryTaskImpl.class, taskId);
			if (null == historyTaskImpl)
				throw new BpmException("不存在的任务");

			// containsKey is tested rather than the value, so a key mapped to null still calls the
			// setter and clears that field.
			if (this.attrValues.containsKey("taskType"))
				historyTaskImpl.setTaskType((String) this.attrValues.get("taskType"));
			if (this.attrValues.containsKey("takeState"))
				historyTaskImpl.setTakeState((String) this.attrValues.get("takeState"));
			if (this.attrValues.containsKey("taskState"))
				historyTaskImpl.setTaskState((String) this.attrValues.get("taskState"));
			if (this.attrValues.containsKey("isReadTodo"))
				historyTaskImpl.setIsReadTodo((String) this.attrValues.get("isReadTodo"));
			if (this.attrValues.containsKey("appId"))
				historyTaskImpl.setAppId((String) this.attrValues.get("appId"));
			if (this.attrValues.containsKey("workhandType"))
				historyTaskImpl.setWorkhandType((String) this.attrValues.get("workhandType"));
			if (this.attrValues.containsKey("workhandUser"))
				historyTaskImpl.setWorkhandUser((String) this.attrValues.get("workhandUser"));
			if (this.attrValues.containsKey("assignee"))
				historyTaskImpl.setAssignee((String) this.attrValues.get("assignee"));
			if (this.attrValues.containsKey("assigneeDept"))
				historyTaskImpl.setAssigneeDept((String) this.attrValues.get("assigneeDept"));
			if (this.attrValues.containsKey("taskSendUser"))
				historyTaskImpl.setTaskSendUser((String) this.attrValues.get("taskSendUser"));
			if (this.attrValues.containsKey("taskSendDept"))
				historyTaskImpl.setTaskSendDept((String) this.attrValues.get("taskSendDept"));
			if (this.attrValues.containsKey("businessId"))
				historyTaskImpl.setBusinessId((String) this.attrValues.get("businessId"));
			if (this.attrValues.containsKey("taskFinished"))
				historyTaskImpl.setTaskFinished((String) this.attrValues.get("taskFinished"));
			if (this.attrValues.containsKey("taskTitle"))
				historyTaskImpl.setTaskTitle((String) this.attrValues.get("taskTitle"));
			if (this.attrValues.containsKey("priority"))
				historyTaskImpl.setPriority((String) this.attrValues.get("priority"));
			if (this.attrValues.containsKey("description"))
				historyTaskImpl.setDescription((String) this.attrValues.get("description"));
			if (this.attrValues.containsKey("formCode"))
				historyTaskImpl.setFormCode((String) this.attrValues.get("formCode"));
			// Null or "" clears the time; any other value must be a Long, e.g. 86400000L gives a
			// Date one day after the epoch, and a String value would raise ClassCastException.
			if (this.attrValues.containsKey("reasonableFinishTime")) {
				if (null != this.attrValues.get("reasonableFinishTime") && !"".equals(this.attrValues.get("reasonableFinishTime")))
					historyTaskImpl.setReasonableFinishTime(new Date((Long) this.attrValues.get("reasonableFinishTime")));
				else
					historyTaskImpl.setReasonableFinishTime(null);
			}
			// Same rule as reasonableFinishTime: null or "" clears, otherwise a Long of epoch
			// milliseconds.
			if (this.attrValues.containsKey("warningFinishTime")) {
				if (null != this.attrValues.get("warningFinishTime") && !"".equals(this.attrValues.get("warningFinishTime")))
					historyTaskImpl.setWarningFinishTime(new Date((Long) this.attrValues.get("warningFinishTime")));
				else
					historyTaskImpl.setWarningFinishTime(null);
			}
		} catch (Exception e) {
			// Rethrows unchanged; the finally block still closes the recording.
			throw e;
		} finally {
			ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId);
		}
		// Returned whether or not any key matched a known field.
		return true;
	}

}
