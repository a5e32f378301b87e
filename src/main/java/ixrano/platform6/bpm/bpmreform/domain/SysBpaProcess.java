/*
 * Holds one process-analysis snapshot row as a plain bean. Each getter and setter passes its value
 * through unchanged, with no checks or defaults, so any field may be null. The BeanDTO overrides
 * at the end give platform logging a fixed form name and the system-management log type. They also
 * title each log entry with the process instance id.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;
import java.util.Date;

/**
 * Process snapshot row (SYS_BPA_PROCESS) for process analysis: one per process instance, with its
 * cycle (start to end, or to the sync time while running), the reasonable/warning finish times and the
 * status ("0" running, "1" ended).
 */
public class SysBpaProcess extends BeanDTO {

    /**
     * Fixed at 1L; changing it would stop previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row key as a String; nothing here generates or checks it, so it must be set before the row
     * is stored.
     */
    private String id;
    private String processinstanceid;
    private String processdefid;
    private String processdefname;
    /**
     * The four Date fields are kept by reference: a setter stores the caller's object and a getter
     * hands back that same object, so mutating a returned Date changes this row too.
     */
    private Date cyclefrom;
    private Date cycleend;
    private Date reasonablefinishtime;
    private Date warningfinishtime;
    /**
     * Kept as a String, so any check on it must compare strings, not numbers.
     */
    private String status;

    public SysBpaProcess() {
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

    public String getProcessdefid() {
        return processdefid;
    }

    public void setProcessdefid(String processdefid) {
        this.processdefid = processdefid;
    }

    public String getProcessdefname() {
        return processdefname;
    }

    public void setProcessdefname(String processdefname) {
        this.processdefname = processdefname;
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
        // A constant label, the same for every row, so log entries of this type differ only by
        // their title.
        return "流程分析-流程数据";
    }

    @Override
    public String getLogTitle() {
        // Null until processinstanceid is set, so a row logged before that gets an empty title.
        return processinstanceid;
    }

    @Override
    public PlatformConstant.LogType getLogType() {
        return PlatformConstant.LogType.system_manage;
    }
}
