/*
 * Carries task-search data in both directions: the same bean is filled as a filter before a query
 * and returned as result rows after it. Each property is a private field whose getter and setter
 * pass the value through with no checks, defaults or conversion, so an unset property stays null.
 * The properties are Strings, except the two Date times and the boxed Long duration, which keeps
 * null apart from zero. Unlike the snapshot beans, it extends no BeanDTO and so carries no logging
 * labels.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A history task row of the task search (to-dos and done items) and, at the same time, its filter:
 * the task columns, the starter of the instance (draftId, draft) and the activity names, plus the
 * filter-only properties nodeId/nodeType (tree node), pdId, pdIds (a quoted 'a','b' list that the mapper
 * inlines) and activityDefId (the task's activity name).
 * The shared properties keep the names and types of the history task VO, which is copied from it.
 */
public class TaskInfo implements Serializable {

    /**
     * Fixed at 1L so serialized instances stay readable; changing it makes earlier serialized
     * forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String, like every id in this bean.
     */
    private String dbid;
    private String executionId;
    private String assignee;
    private String assigneeDept;
    /**
     * A String, so sorting by it in Java compares text: "10" comes before "9" because '1' sorts
     * below '9'.
     */
    private String priority;
    /**
     * state, takeState and taskState are three separate fields; setting one never changes the
     * others.
     */
    private String state;
    /**
     * Both Date fields are kept by reference; a caller that mutates a returned Date alters this
     * bean.
     */
    private Date createTime;
    private Date endTime;
    /**
     * Boxed Long so an unset duration reads as null rather than 0; unboxing it into a long while
     * it is null throws NullPointerException.
     */
    private Long duration;
    /**
     * Held as text, so comparisons on it follow string order, not numeric order.
     */
    private String taskOrder;
    private String takeState;
    /**
     * Instance id as a plain String; no object link to the instance is kept.
     */
    private String processInstance;
    private String taskType;
    private String businessId;
    private String businessState;
    private String taskTitle;
    private String taskName;
    private String taskSendUser;
    private String taskSendDept;
    /**
     * Free text, passed through as set.
     */
    private String formResourceName;
    private String processDefName;
    /** "0" open, "1" finished */
    private String taskFinished;
    private String taskState;
    /**
     * Plain String; no lookup happens here.
     */
    private String appId;
    /** history activity instance of the task */
    private String hisActInstId;
    /** starter (user id) of the process instance */
    private String draftId;
    /** starter name */
    private String draft;
    private String sendType;
    /**
     * The current, previous and next activity names are independent Strings; nothing here keeps
     * them consistent with each other.
     */
    private String curActName;
    private String preActName;
    private String nextActName;
    /**
     * Nothing ties nodeId to nodeType: either can be set without the other, and neither setter
     * checks the value.
     */
    private String nodeId;
    /** "catalog" when nodeId is a catalog */
    private String nodeType;
    /**
     * pdId holds a single definition id and pdIds holds a list; both may be set at once, since
     * neither setter clears the other.
     */
    private String pdId;
    /** quoted list 'a','b' of process definition ids */
    private String pdIds;
    /**
     * Filter-only: nothing among the result columns above fills it.
     */
    private String activityDefId;

    public TaskInfo() {
    }

    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getAssigneeDept() {
        return assigneeDept;
    }

    public void setAssigneeDept(String assigneeDept) {
        this.assigneeDept = assigneeDept;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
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

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessState() {
        return businessState;
    }

    public void setBusinessState(String businessState) {
        this.businessState = businessState;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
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

    public String getFormResourceName() {
        return formResourceName;
    }

    public void setFormResourceName(String formResourceName) {
        this.formResourceName = formResourceName;
    }

    public String getProcessDefName() {
        return processDefName;
    }

    public void setProcessDefName(String processDefName) {
        this.processDefName = processDefName;
    }

    public String getTaskFinished() {
        return taskFinished;
    }

    /**
     * Accepts any String; nothing here limits it to the two values listed on the field.
     */
    public void setTaskFinished(String taskFinished) {
        this.taskFinished = taskFinished;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getHisActInstId() {
        return hisActInstId;
    }

    public void setHisActInstId(String hisActInstId) {
        this.hisActInstId = hisActInstId;
    }

    public String getDraftId() {
        return draftId;
    }

    /**
     * Setting draftId does not fill draft; the id and the name are set separately.
     */
    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getCurActName() {
        return curActName;
    }

    public void setCurActName(String curActName) {
        this.curActName = curActName;
    }

    public String getPreActName() {
        return preActName;
    }

    public void setPreActName(String preActName) {
        this.preActName = preActName;
    }

    public String getNextActName() {
        return nextActName;
    }

    public void setNextActName(String nextActName) {
        this.nextActName = nextActName;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getPdId() {
        return pdId;
    }

    public void setPdId(String pdId) {
        this.pdId = pdId;
    }

    public String getPdIds() {
        return pdIds;
    }

    /**
     * Stores the string exactly as given, with no quoting, trimming or escaping. For two ids x and
     * y, the caller must pass the finished form 'x','y'.
     */
    public void setPdIds(String pdIds) {
        this.pdIds = pdIds;
    }

    public String getActivityDefId() {
        return activityDefId;
    }

    public void setActivityDefId(String activityDefId) {
        // Takes any String, including null, with no lookup.
        this.activityDefId = activityDefId;
    }
}
