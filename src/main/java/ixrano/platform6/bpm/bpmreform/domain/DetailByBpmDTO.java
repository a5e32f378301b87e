package ixrano.platform6.bpm.bpmreform.domain;

import java.sql.Timestamp;

/**
 * Row of a paged BPA statistic (counts, KPI and efficiency by process, task, user, department or
 * position). instID carries the grouped id (department, position, ...) that callers replace with its name.
 */
public class DetailByBpmDTO {

    private String id;
    private String procName;
    private String taskName;
    private String instID;
    /** counted value */
    private Long num;
    /** time value */
    private Double duRation;
    private Timestamp cycleFrom;
    private Timestamp cycleEnd;

    public DetailByBpmDTO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProcName() {
        return procName;
    }

    public void setProcName(String procName) {
        this.procName = procName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getInstID() {
        return instID;
    }

    public void setInstID(String instID) {
        this.instID = instID;
    }

    public Long getNum() {
        return num;
    }

    public void setNum(Long num) {
        this.num = num;
    }

    public Double getDuRation() {
        return duRation;
    }

    public void setDuRation(Double duRation) {
        this.duRation = duRation;
    }

    public Timestamp getCycleFrom() {
        return cycleFrom;
    }

    public void setCycleFrom(Timestamp cycleFrom) {
        this.cycleFrom = cycleFrom;
    }

    public Timestamp getCycleEnd() {
        return cycleEnd;
    }

    public void setCycleEnd(Timestamp cycleEnd) {
        this.cycleEnd = cycleEnd;
    }
}
