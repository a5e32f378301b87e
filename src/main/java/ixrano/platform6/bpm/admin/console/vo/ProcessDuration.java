/*
 * A serializable bean for one process definition's statistic row. Both values are Strings, so
 * callers parse them before any computation.
 */
package ixrano.platform6.bpm.admin.console.vo;

import java.io.Serializable;

/**
 * Per-process statistic: average duration in minutes or number of instances.
 */
public class ProcessDuration implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pdId;
    private String pdName;
    /** minutes */
    private String duration;
    /**
     * Holds the instance count when the row is a count statistic, next to duration for the
     * average-time statistic.
     */
    private String instanceNum;

    public ProcessDuration() {
    }

    public String getPdId() {
        return pdId;
    }

    public void setPdId(String pdId) {
        this.pdId = pdId;
    }

    public String getPdName() {
        return pdName;
    }

    public void setPdName(String pdName) {
        this.pdName = pdName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getInstanceNum() {
        return instanceNum;
    }

    public void setInstanceNum(String instanceNum) {
        this.instanceNum = instanceNum;
    }
}
