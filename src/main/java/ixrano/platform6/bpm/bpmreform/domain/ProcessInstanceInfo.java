/*
 * Serializable bean with one getter and setter per field and no logic, so every field reads null
 * until set. Its fields fall into three groups: those describing the instance (ids, title, form,
 * user, department, states and times), those that narrow a search (procDefIds, nodeId, nodeType),
 * and display values (activityName through taskSendUser) that callers set once rows are read.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A process instance row of the instance search (BPM_HIST_PROCINST) and its filter, with the
 * current activities, assignees and senders filled in after the query. procDefIds is a quoted
 * 'a','b' list that the mapper inlines; nodeId/nodeType select a catalog tree node.
 */
public class ProcessInstanceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dbId;
    private String procDefId;
    private String procDefName;
    private String title;
    private String formId;
    private String userId;
    private String deptId;
    private String businessState;
    /**
     * A second status string beside businessState; the two are independent fields and nothing here
     * derives one from the other.
     */
    private String state;
    /**
     * startTime and endTime are Date objects stored and returned by reference, so changing a
     * returned Date changes this bean; endTime may stay null.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Passed as one string with quotes and commas already in place, for example ids p1 and p2
     * arrive as 'p1','p2'; an empty value is not turned into an empty list here.
     */
    private String procDefIds;
    private String nodeId;
    private String nodeType;
    private String activityName;
    /**
     * Several current activities or assignees still land in single string fields, so any joining
     * of values happens before the setters are called.
     */
    private String assignee;
    /**
     * Set independently of assignee; nothing here keeps the id and the name in step.
     */
    private String assigneeName;
    private String taskSendUser;

    public ProcessInstanceInfo() {
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getProcDefId() {
        return procDefId;
    }

    public void setProcDefId(String procDefId) {
        this.procDefId = procDefId;
    }

    public String getProcDefName() {
        return procDefName;
    }

    public void setProcDefName(String procDefName) {
        this.procDefName = procDefName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getBusinessState() {
        return businessState;
    }

    public void setBusinessState(String businessState) {
        this.businessState = businessState;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getProcDefIds() {
        return procDefIds;
    }

    public void setProcDefIds(String procDefIds) {
        this.procDefIds = procDefIds;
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

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public String getTaskSendUser() {
        return taskSendUser;
    }

    public void setTaskSendUser(String taskSendUser) {
        this.taskSendUser = taskSendUser;
    }
}
