/*
 * Holds one handed-over to-do as a mutable JavaBean of eight strings, each with a plain getter and
 * setter that store and return values unchecked. Both assignee and assigneeName are kept, and
 * nothing here derives one from the other, so a copy must set both. taskSendUser and taskSendDept
 * are single strings whose content depends entirely on the code that fills them.
 */
package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;

/**
 * A to-do that was moved to another user by a work hand-over.
 */
public class WorkHandTaskVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dbid;
    private String taskTitle;
    private String taskSendUser;
    private String taskSendDept;
    private String processDefName;
    private String assignee;
    private String assigneeName;
    /**
     * processInstanceId is plain text; no check ties it to an existing process instance.
     */
    private String processInstanceId;

    /**
     * All eight fields start null.
     */
    public WorkHandTaskVo() {
    }

    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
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

    public String getProcessDefName() {
        return processDefName;
    }

    public void setProcessDefName(String processDefName) {
        this.processDefName = processDefName;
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

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }
}
