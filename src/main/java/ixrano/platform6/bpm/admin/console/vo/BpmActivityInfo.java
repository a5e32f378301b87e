package ixrano.platform6.bpm.admin.console.vo;

import java.io.Serializable;

/**
 * An activity that can carry an opinion block, with the process it belongs to and that process's role (own, parent or sub-process).
 */
public class BpmActivityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String activityName;
    private String activityAlias;
    /** id of the opinion style the entry comes from, if any */
    private String bpmStyleId;
    private String processId;
    private String processName;
    private String processType;

    public BpmActivityInfo() {
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityAlias() {
        return activityAlias;
    }

    public void setActivityAlias(String activityAlias) {
        this.activityAlias = activityAlias;
    }

    public String getBpmStyleId() {
        return bpmStyleId;
    }

    public void setBpmStyleId(String bpmStyleId) {
        this.bpmStyleId = bpmStyleId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }
}
