/*
 * Keeps a serializable snapshot of a user task that is built either from a live TaskImpl or from
 * an existing HistoryTaskImpl, and then filled in through setters. The live-task constructor
 * stamps the creation time from Clock. The history-task constructor copies the stored timestamps,
 * duration and details. setEndTime derives duration from createTime, so createTime must already be
 * set before an end time is recorded. Every instance looks up the "organregistration" bean from
 * SpringFactory while its fields initialize, so the Spring context must be ready whenever one is
 * constructed. Equality is left to EqualsUtil.
 */
package ixrano.platform6.bpm.pvm.internal.history.model;

import ixrano.platform6.bpm.api.history.FocusedTask;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.EqualsUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class FocusedTaskImpl implements Serializable, FocusedTask {
	private static final long serialVersionUID = 1L;
	protected String dbid;
	protected int dbversion;
	protected String executionId;
	protected String assignee;
	protected String state;
	protected String outcome;
	protected String priority;
	protected Date duedate;

	protected Date createTime;
	protected Date endTime;
	protected long duration;
	protected int nextDetailIndex = 1;

	protected ExecutionImpl execution;

	protected String taskOrder;

	protected Date open;
	
	protected String taskType;
	/**
	 * 任务接收状态
	 */
	protected String takeState;

	protected String processInstance;

	protected String formResourceName;

	protected String description;

	protected String processDefName;

	protected String suspendHistoryState;

	protected String taskTitle;
	protected String taskSendUser;
	protected String taskSendDept;
	protected String businessId;
	protected String taskFinished;



	protected String taskState;
	protected String taskName;
	protected String appId;



	protected String assigneeDept;

	protected String historyActivityInstanceDbid;

	protected String workhandType;

	protected String workhandUser;
	/**
	 * This initializer runs for every constructor, the no-arg one included, so creating an
	 * instance before SpringFactory can supply the bean fails or leaves the field unusable.
	 */
	protected OrganAdapter organregistration = (OrganAdapter) SpringFactory.getBean("organregistration");


	/**
	 * subTasks and details start as empty sets, while historyVariables stays null until it is
	 * assigned elsewhere.
	 */
	protected Set<FocusedTaskImpl> subTasks = new HashSet<FocusedTaskImpl>();
	protected Set<HistoryVariableImpl> historyVariables;
	protected Set<HistoryDetailImpl> details = new HashSet<HistoryDetailImpl>();
	
	/**
	 * Leaves createTime null, so setCreateTime must be called before a non-null setEndTime or the
	 * duration calculation throws a NullPointerException.
	 */
	public FocusedTaskImpl() {
	}
	
	/**
	 * Copies only identity, assignee, department, priority and due date from the task. createTime
	 * is the current Clock time, not a value read from the task. Execution, state and title fields
	 * stay null.
	 */
	public FocusedTaskImpl(TaskImpl task) {
		this.dbid = task.getDbid();
		this.assignee = task.getAssignee();
		this.assigneeDept = task.getAssigneeDept();
		this.priority = task.getPriority();
		this.duedate = task.getDuedate();
		this.createTime = Clock.getTime();
	}
	
	/**
	 * Copies fields straight from the history task. details is assigned by reference, so both
	 * objects share one set and adding a detail through either shows in the other. taskState,
	 * takeState, taskOrder, taskType and the sender fields are not copied and stay null.
	 */
	public FocusedTaskImpl(HistoryTaskImpl htTask) {
		this.dbid = htTask.dbid;
		this.assignee = htTask.assignee;
		this.assigneeDept =  htTask.assigneeDept;
		this.businessId = htTask.businessId;
		this.createTime = htTask.createTime;
		this.appId = htTask.appId;
		this.dbversion = htTask.dbversion;
		this.description = htTask.description;
		this.details = htTask.details;
		this.duedate = htTask.duedate;
		this.duration = htTask.duration;
		this.endTime = htTask.endTime;
		this.execution = htTask.execution;
		this.executionId = htTask.executionId;
		this.formResourceName = htTask.formResourceName;
		this.outcome = htTask.outcome;
		this.priority = htTask.priority;
		this.processInstance = htTask.processInstance;
		this.state = htTask.state;
		this.taskName = htTask.taskName;
		this.taskTitle = htTask.taskTitle;
	}
	
	public boolean equals(Object obj) {
		return EqualsUtil.equals(this, obj);
	}

	/**
	 * Returns the same dbid as getDbid, so the id exposed through the interface is the database
	 * id.
	 */
	public String getId() {
		return dbid;
	}

	public String getDbid() {
		return this.dbid;
	}
	
	public void setDbid(String dbid) {
		this.dbid = dbid;
	}

	/**
	 * Duration is the difference in milliseconds. For example, createTime 10:00:00 and endTime
	 * 10:00:05 give 5000. A null endTime clears the end but leaves the previous duration
	 * untouched.
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
		if (endTime!=null) {
			this.duration = endTime.getTime()-createTime.getTime();
		}
	}

	@Override
	public String getState() {
		return state;
	}

	public String getAssignee() {
		return assignee;
	}

	public String getOutcome() {
		return outcome;
	}

	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Overwrites duration directly, and a later non-null setEndTime replaces it with the computed
	 * difference.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getExecutionId() {
		return executionId;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getTaskOrder() {
		return taskOrder;
	}

	public void setTaskOrder(String taskOrder) {
		this.taskOrder = taskOrder;
	}

	public String getTakeState() {
		return takeState;
	}

	public void setTakeState(String takeState) {
		this.takeState = takeState;
	}


	public String getProcessInstance() {
		return processInstance;
	}

	public void setProcessInstance(String processInstance) {
		this.processInstance = processInstance;
	}

	public Date getOpen() {
		return open;
	}

	public void setOpen(Date open) {
		this.open = open;
	}

	public ExecutionImpl getExecution() {
		return execution;
	}

	public void setExecution(ExecutionImpl execution) {
		this.execution = execution;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getFormResourceName() {
		return formResourceName;
	}

	public void setFormResourceName(String formResourceName) {
		this.formResourceName = formResourceName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	public String getSuspendHistoryState() {
		return suspendHistoryState;
	}

	public void setSuspendHistoryState(String suspendHistoryState) {
		this.suspendHistoryState = suspendHistoryState;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getTaskSendUser() {
		return taskSendUser;
	}

	public void setTaskSendUser(String taskSendUser) {
		this.taskSendUser = taskSendUser;
	}

	public String getTaskSendDept() {
		return taskSendDept;
	}

	public void setTaskSendDept(String taskSendDept) {
		this.taskSendDept = taskSendDept;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getTaskFinished() {
		return taskFinished;
	}

	public void setTaskFinished(String taskFinished) {
		this.taskFinished = taskFinished;
	}

	public String getTaskState() {
		return taskState;
	}

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}



	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}


	public String getHistoryActivityInstanceDbid() {
		return historyActivityInstanceDbid;
	}

	public void setHistoryActivityInstanceDbid(String historyActivityInstanceDbid) {
		this.historyActivityInstanceDbid = historyActivityInstanceDbid;
	}

	public String getWorkhandType() {
		return workhandType;
	}

	public void setWorkhandType(String workhandType) {
		this.workhandType = workhandType;
	}

	public String getWorkhandUser() {
		return workhandUser;
	}

	public void setWorkhandUser(String workhandUser) {
		this.workhandUser = workhandUser;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAssigneeDept() {
		return assigneeDept;
	}

	public void setAssigneeDept(String assigneeDept) {
		this.assigneeDept = assigneeDept;
	}

}
