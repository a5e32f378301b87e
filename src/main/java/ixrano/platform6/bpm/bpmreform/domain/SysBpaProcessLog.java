/*
 * Holds one sync-log row as a plain bean with unchecked pass-through getters and setters. Its
 * BeanDTO overrides give logging a fixed form name, the system-management log type, and the
 * process instance id as the entry title.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;
import java.util.Date;

/**
 * Sync log row (SYS_BPA_PROCESS_LOG) of the process analysis snapshot: when an instance was taken and its status then.
 */
public class SysBpaProcessLog extends BeanDTO {

    private static final long serialVersionUID = 1L;

    private String id;
    private String processinstanceid;
    /**
     * Stored by reference: the getter returns the very Date object the setter received.
     */
    private Date initdate;
    /**
     * A String, so checks against it compare text.
     */
    private String status;

    public SysBpaProcessLog() {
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

    public Date getInitdate() {
        return initdate;
    }

    public void setInitdate(Date initdate) {
        this.initdate = initdate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getLogFormName() {
        return "流程分析-同步日志";
    }

    @Override
    public String getLogTitle() {
        // Null until processinstanceid is set.
        return processinstanceid;
    }

    @Override
    public PlatformConstant.LogType getLogType() {
        return PlatformConstant.LogType.system_manage;
    }
}
