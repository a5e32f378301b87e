/*
 * Mutable view of one history task, with a getter and setter for each field, that joins workflow
 * fields (execution, assignee, state, outcome, times, duration) with display fields (title,
 * sending user and department, process definition name, assignee name, cached create-time text).
 */
package ixrano.platform6.bpm.api.history;

import java.util.Date;

public interface HistoryTaskView
{
	String getDbid();

	void setDbid(String dbid);

	public int getDbversion();

	public void setDbversion(int dbversion);

	/**
	 * executionId has the same name as the executionId filter on HistoryTaskQuery and the
	 * getExecutionId accessor on HistoryTask.
	 */
	public String getExecutionId();

	public void setExecutionId(String executionId);

	public String getAssignee();

	public void setAssignee(String assignee);

	/**
	 * state, takeState, taskState and taskFinished are four separate String properties, each with
	 * its own setter; nothing in this interface links them.
	 */
	public String getState();

	public void setState(String state);

	public String getOutcome();

	public void setOutcome(String outcome);

	/**
	 * Priority is a String, matching the String taken by ActivityExecution.setPriority.
	 */
	public String getPriority();

	public void setPriority(String priority);

	/**
	 * Create and end times are Dates, while duration is a separate primitive long with its own
	 * setter; this interface does not compute it.
	 */
	public Date getCreateTime();

	public void setCreateTime(Date createTime);

	public Date getEndTime();

	public void setEndTime(Date endTime);

	public long getDuration();

	public void setDuration(long duration);

	/**
	 * nextDetailIndex is an int with its own setter; nothing in this interface advances it.
	 */
	public int getNextDetailIndex();

	public void setNextDetailIndex(int nextDetailIndex);

	public String getTaskOrder();

	public void setTaskOrder(String taskOrder);

	public Date getOpen();

	public void setOpen(Date open);

	public String getTaskType();

	public void setTaskType(String taskType);

	public String getTakeState();

	public void setTakeState(String takeState);

	/**
	 * The process instance is held as a String, not as a HistoryProcessInstance object.
	 */
	public String getProcessInstance();

	public void setProcessInstance(String processInstance);

	public String getFormResourceName();

	public void setFormResourceName(String formResourceName);

	public String getDescription();

	public void setDescription(String description);

	public String getProcessDefName();

	public void setProcessDefName(String processDefName);

	public String getSuspendHistoryState();

	public void setSuspendHistoryState(String historyActiPre);

	public String getTaskTitle();

	public void setTaskTitle(String taskTitle);

	public String getTaskSendUser();

	public void setTaskSendUser(String taskSendUser);

	public String getTaskSendDept();

	public void setTaskSendDept(String taskSendDept);

	/**
	 * 获取业务ID
	 * 
	 * @return 业务ID
	 */
	public String getBusinessId();

	/**
	 * 设置 业务ID
	 * 
	 * @param businessId 业务ID
	 */
	public void setBusinessId(String businessId);

    public String getTaskFinished();

    public void setTaskFinished(String taskFinished);

	public String getTaskState();

	public void setTaskState(String taskState);

	/**
	 * 获取任务名称
	 * @return 任务名称
	 */
	public String getTaskName();

	/**
	 * 设置任务名称
	 * @param taskName 任务名称
	 */
	public void setTaskName(String taskName);

	/**
	 * 获取历史执行ID
	 * @return 历史执行ID
	 */
	public String getHistoryActivityInstanceDbid();

	/**
	 * 设置历史执行ID
	 * @param dbid 历史执行ID
	 */
	public void setHistoryActivityInstanceDbid(String dbid);

	/**
	 * 获取工作交接类型
	 * @return 工作交接类型
	 */
	public String getWorkhandType();

	/**
	 * 设置工作交接类型
	 * @param workhandType
	 */
	public void setWorkhandType(String workhandType);

	/**
	 * 获取工作交接人记录
	 * @return 工作交接人记录
	 */
	public String getWorkhandUser();

	/**
	 * 设置工作交接人记录
	 * @param workhandUser
	 */
	public void setWorkhandUser(String workhandUser);


	/**
	 * 获取缓存中记录的创建时间
	 * @return createTimeShow
	 */
	public String getCreateTimeShow();

	/**
	 * 设置缓存中记录的创建时间
	 * @param createTimeShow
	 */
	public void setCreateTimeShow(String createTimeShow);
    /**
     * 方便读取显示用的 任务执行人姓名
     */
    public String getAssigneeName();

    /**
     * 方便读取显示用的 任务执行人姓名
     */
    public void setAssigneeName(String assigneeName);

}
