/*
 * Mutable row holder for one process instance's timing: an id, process name, instance id, a start
 * and end Timestamp and a duration. Getters and setters only read or write their own field.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import java.sql.Timestamp;

public class TimeAndPutDetailDTO {

    private static final long serialVersionUID = 1L;

    private String id;

    private String procName;

    private String instID;

    private Timestamp cycleFrom;

    private Timestamp cycleEnd;

    /**
     * A primitive double, so an unset duration reads as 0.0 and cannot be told apart from a real
     * zero; it is also never derived from cycleFrom and cycleEnd.
     */
    private double duRation;

    public TimeAndPutDetailDTO() {
        super();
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

    public double getDuRation() {
        return duRation;
    }

    public void setDuRation(double duRation) {
        this.duRation = duRation;
    }

}
