/*
 * Holds one runtime task as a mutable JavaBean with a getter and setter per field and no checks.
 * Text fields are strings, times are Date and progress is an Integer, so every field may be null
 * until set. Nothing derives one field from another; for example, duedate is not computed from
 * createTime.
 */
package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Runtime task as returned to callers.
 */
public class TaskVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String activityName;
    private String assignee;
    private String assigneeDept;
    /**
     * Date is mutable and getCreateTime returns this same object, so changing it through the
     * getter changes the task.
     */
    private Date createTime;
    private Date duedate;
    private String executionId;
    private String processInstanceId;
    /**
     * Priority is kept as text, so ordering tasks by it compares strings: "10" sorts before "9"
     * under String.compareTo.
     */
    private String priority;
    /**
     * Integer, so null means not set; unboxing null into an int throws NullPointerException.
     */
    private Integer progress;
    private String taskState;
    /**
     * taskOrder is text too, so the same string ordering applies if it holds numbers.
     */
    private String taskOrder;

    public TaskVo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAssigneeDept() {
        return assigneeDept;
    }

    public void setAssigneeDept(String assigneeDept) {
        this.assigneeDept = assigneeDept;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getDuedate() {
        return duedate;
    }

    public void setDuedate(Date duedate) {
        this.duedate = duedate;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getTaskOrder() {
        return taskOrder;
    }

    public void setTaskOrder(String taskOrder) {
        this.taskOrder = taskOrder;
    }
}
