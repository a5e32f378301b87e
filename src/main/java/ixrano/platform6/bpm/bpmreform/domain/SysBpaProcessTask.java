/*
 * Holds one task-level process-analysis snapshot row as a plain bean whose getters and setters
 * pass values through unchanged and unchecked. A row relates to its process snapshot only through
 * the shared processinstanceid string, not through an object reference. Its BeanDTO overrides
 * label log entries with a fixed form name and the system-management type. Unlike the process and
 * log beans, it titles entries by task name.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;
import java.util.Date;

/**
 * Task snapshot row (SYS_BPA_PROCESS_TASK) for process analysis: one per history task, with assignee,
 * department and position, its cycle, the reasonable/warning finish times and the status (the task's
 * finished flag).
 */
public class SysBpaProcessTask extends BeanDTO {

    /**
     * Fixed at 1L; changing it breaks deserializing instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String processinstanceid;
    private String taskname;
    /**
     * The assignee, department and position are held as id strings only; this bean stores no names
     * for them.
     */
    private String taskassignee;
    private String taskassigneedeptid;
    private String taskassigneepositionid;
    /**
     * All four Date fields are stored by reference, so mutating a Date obtained from a getter
     * changes this row as well.
     */
    private Date cyclefrom;
    private Date cycleend;
    private Date reasonablefinishtime;
    private Date warningfinishtime;
    /**
     * A String rather than a boolean, so it is matched by text comparison.
     */
    private String status;

    public SysBpaProcessTask() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProcessinstanceid() {
        return processinstanceid;
    }

    public void setProcessinstanceid(String processinstanceid) {
        this.processinstanceid = processinstanceid;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getTaskassignee() {
        return taskassignee;
    }

    public void setTaskassignee(String taskassignee) {
        this.taskassignee = taskassignee;
    }

    public String getTaskassigneedeptid() {
        return taskassigneedeptid;
    }

    public void setTaskassigneedeptid(String taskassigneedeptid) {
        this.taskassigneedeptid = taskassigneedeptid;
    }

    public String getTaskassigneepositionid() {
        return taskassigneepositionid;
    }

    public void setTaskassigneepositionid(String taskassigneepositionid) {
        this.taskassigneepositionid = taskassigneepositionid;
    }

    public Date getCyclefrom() {
        return cyclefrom;
    }

    public void setCyclefrom(Date cyclefrom) {
        this.cyclefrom = cyclefrom;
    }

    public Date getCycleend() {
        return cycleend;
    }

    public void setCycleend(Date cycleend) {
        this.cycleend = cycleend;
    }

    public Date getReasonablefinishtime() {
        return reasonablefinishtime;
    }

    public void setReasonablefinishtime(Date reasonablefinishtime) {
        this.reasonablefinishtime = reasonablefinishtime;
    }

    public Date getWarningfinishtime() {
        return warningfinishtime;
    }

    public void setWarningfinishtime(Date warningfinishtime) {
        this.warningfinishtime = warningfinishtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getLogFormName() {
        // Same constant for every task row; the title below is what tells entries apart.
        return "流程分析-任务数据";
    }

    @Override
    public String getLogTitle() {
        // Titles by taskname, so two tasks with the same name produce log entries with identical
        // titles, and a null name gives a null title.
        return taskname;
    }

    @Override
    public PlatformConstant.LogType getLogType() {
        return PlatformConstant.LogType.system_manage;
    }
}
