/*
 * Carries one detail row for the per-position view as a plain bean whose getters and setters pass
 * values through unchecked. It is neither Serializable nor a BeanDTO, so it has no logging hooks.
 * The times are java.sql.Timestamp, which keeps nanoseconds beyond those a plain Date holds.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import java.sql.Timestamp;

/**
 * Row of the waiting/time/put detail of tasks grouped by position: id is the position id, posName its
 * display name, filled after the query.
 */
public class WaitForDetailByPosDTO {

    /**
     * A plain String; the position row itself is not loaded.
     */
    private String id;
    private String posName;
    /**
     * The process and task names are copied as given, with no link to definition rows.
     */
    private String procName;
    private String taskName;
    private String instID;
    /**
     * Stored by reference; mutating a Timestamp returned by a getter changes this row.
     */
    private Timestamp cycleFrom;
    private Timestamp cycleEnd;
    private Timestamp reasTime;
    /**
     * Primitive double, never null: an unset value reads 0.0, the same as a real zero duration.
     */
    private double duRation;

    public WaitForDetailByPosDTO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPosName() {
        return posName;
    }

    public void setPosName(String posName) {
        this.posName = posName;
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

    public Timestamp getReasTime() {
        return reasTime;
    }

    public void setReasTime(Timestamp reasTime) {
        this.reasTime = reasTime;
    }

    public double getDuRation() {
        return duRation;
    }

    public void setDuRation(double duRation) {
        this.duRation = duRation;
    }
}
