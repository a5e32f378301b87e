/*
 * Mutable row holder pairing a process and task name with an id and two Timestamps, cycleEnd and
 * reasTime. Getters and setters only read or write their own field, with no checks.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import java.sql.Timestamp;

public class WaitForDetailDTO {

    private static final long serialVersionUID = 1L;

    private String id;

    private String procName;

    private String taskName;

    /**
     * Both Timestamps are held by reference and not compared, so nothing here checks cycleEnd
     * against reasTime.
     */
    private Timestamp cycleEnd;

    private Timestamp reasTime;

    public WaitForDetailDTO() {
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

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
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

}
