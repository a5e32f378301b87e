/*
 * Serializable row describing one task as shown in a task list: its ids, assignee and sender with
 * departments, state fields, business and form details, process names, handling info, several
 * timestamps and a duration. Every property is a plain field with a getter and setter. The class
 * computes, converts and validates nothing, so one field never updates another, and all fields
 * start null. All field types are String, Date or Long, which are Serializable, so the whole bean
 * serializes as is.
 */
package ixrano.platform6.api.bpmbusiness.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A task (to-do or done) as listed to the user, with its process and form details.
 */
public class HistoryTaskVo implements Serializable {

    /**
     * Fixed at 1, so serialized rows stay readable after recompiling while field changes remain
     * compatible; renaming or retyping a field breaks reading older serialized data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * dbid, executionId, processInstance and historyActivityInstanceDbid are independent strings;
     * nothing here ties them to one process instance or checks their format.
     */
    private String dbid;
    private String executionId;
    private String outcome;
    private String assignee;
    private String assigneeDept;
    /**
     * priority and taskOrder are text, so sorting by them compares characters: "10" sorts before
     * "9" unless a caller parses them into numbers.
     */
    private String priority;
    /**
     * state, takeState, taskState, taskFinished and suspendHistoryState are separate text fields;
     * setting one leaves the others as they were, so callers must keep them consistent.
     */
    private String state;
    private String taskOrder;
    private String takeState;
    private String processInstance;
    private String description;
    private String suspendHistoryState;
    private String taskType;
    /**
     * businessId and businessState are stored as given; the bean does not check them against
     * anything.
     */
    private String businessId;
    private String businessState;
    private String taskTitle;
    private String taskName;
    /**
     * taskSendUser and taskSendDept, like assignee and assigneeDept, are held separately; nothing
     * here checks that a user belongs to the given department.
     */
    private String taskSendUser;
    private String taskSendDept;
    /**
     * formResourceName, formCode and formUrlMobile describe the task's form as separate strings;
     * an unset mobile address is not filled from any other field.
     */
    private String formResourceName;
    private String formCode;
    private String formUrlMobile;
    private String processDefName;
    private String taskFinished;
    private String taskState;
    private String historyActivityInstanceDbid;
    private String workhandType;
    /**
     * workhandType and workhandUser are independent; setting one does not clear or require the
     * other.
     */
    private String workhandUser;
    private String appId;
    /**
     * isReadTodo, mobileApproval and draft are text flags, not booleans; their values pass through
     * unchanged, including null.
     */
    private String isReadTodo;
    private String mobileApproval;
    private String draft;
    /**
     * The trailing underscore is part of the name; getActivityalias_ and setActivityalias_ match
     * it, so java.beans.Introspector reports the property as activityalias_.
     */
    private String activityalias_;
    /**
     * sendType and userIdentity are plain text copied in and out without interpretation.
     */
    private String sendType;
    private String userIdentity;
    /**
     * cTime, eTime, oTime and dDate are String fields kept separate from the Date fields below;
     * nothing fills one from another, so a caller that sets only createTime leaves cTime null.
     */
    private String cTime;
    private String eTime;
    private String oTime;
    private String dDate;
    /**
     * The setters keep the Date object passed in, and the getters hand back that same object, so
     * mutating it afterwards changes this bean as well.
     */
    private Date createTime;
    private Date endTime;
    private Date open;
    private Date duedate;
    private Date processStartTime;
    /**
     * processStartTime, reasonableFinishTime and warningFinishTime are stored as given; the class
     * does not compare them with each other or with the current time.
     */
    private Date reasonableFinishTime;
    private Date warningFinishTime;
    /**
     * Long rather than long, so a missing duration is null instead of 0; its unit is not fixed by
     * this class.
     */
    private Long duration;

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

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSuspendHistoryState() {
        return suspendHistoryState;
    }

    public void setSuspendHistoryState(String suspendHistoryState) {
        this.suspendHistoryState = suspendHistoryState;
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

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public String getFormUrlMobile() {
        return formUrlMobile;
    }

    public void setFormUrlMobile(String formUrlMobile) {
        this.formUrlMobile = formUrlMobile;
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

    public void setTaskFinished(String taskFinished) {
        this.taskFinished = taskFinished;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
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

    public String getIsReadTodo() {
        return isReadTodo;
    }

    public void setIsReadTodo(String isReadTodo) {
        this.isReadTodo = isReadTodo;
    }

    public String getMobileApproval() {
        return mobileApproval;
    }

    public void setMobileApproval(String mobileApproval) {
        this.mobileApproval = mobileApproval;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getActivityalias_() {
        return activityalias_;
    }

    public void setActivityalias_(String activityalias_) {
        this.activityalias_ = activityalias_;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    /**
     * The lowercase c after get matters: java.beans.Introspector reads getcTime as property cTime,
     * while getCTime would give CTime because its first two letters would both be capitals; the
     * same holds for geteTime, getoTime and getdDate.
     */
    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    public String getoTime() {
        return oTime;
    }

    public void setoTime(String oTime) {
        this.oTime = oTime;
    }

    public String getdDate() {
        return dDate;
    }

    public void setdDate(String dDate) {
        this.dDate = dDate;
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

    public Date getOpen() {
        return open;
    }

    public void setOpen(Date open) {
        this.open = open;
    }

    public Date getDuedate() {
        return duedate;
    }

    public void setDuedate(Date duedate) {
        this.duedate = duedate;
    }

    public Date getProcessStartTime() {
        return processStartTime;
    }

    public void setProcessStartTime(Date processStartTime) {
        this.processStartTime = processStartTime;
    }

    public Date getReasonableFinishTime() {
        return reasonableFinishTime;
    }

    public void setReasonableFinishTime(Date reasonableFinishTime) {
        this.reasonableFinishTime = reasonableFinishTime;
    }

    public Date getWarningFinishTime() {
        return warningFinishTime;
    }

    public void setWarningFinishTime(Date warningFinishTime) {
        this.warningFinishTime = warningFinishTime;
    }

    public Long getDuration() {
        return duration;
    }

    /**
     * Accepts null, which getDuration then returns as is; no unboxing happens here, so null never
     * throws.
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }

}
