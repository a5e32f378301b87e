/*
 * A serializable bean with one field per column of a publishing-console row. Callers fill it
 * through setters and read it through getters; it has no logic.
 */
package ixrano.platform6.bpm.admin.console.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A published (or draft) process template as listed in the publishing console.
 */
public class BpmPublicManagerVo implements Serializable {

    /**
     * Kept fixed, so serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String processDefId;
    private String deployId;
    private String processName;
    /**
     * java.util.Date is mutable, and the getter returns the stored object itself, so a caller that
     * changes it changes this bean.
     */
    private Date deployDate;
    private String deployer;
    private String designer;
    /**
     * A free-form String; nothing here limits which values it may take.
     */
    private String state;
    private String type;
    private String desc;

    /**
     * Lets bean tools create an empty instance and fill it through setters.
     */
    public BpmPublicManagerVo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProcessDefId() {
        return processDefId;
    }

    public void setProcessDefId(String processDefId) {
        this.processDefId = processDefId;
    }

    public String getDeployId() {
        return deployId;
    }

    public void setDeployId(String deployId) {
        this.deployId = deployId;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public Date getDeployDate() {
        return deployDate;
    }

    public void setDeployDate(Date deployDate) {
        this.deployDate = deployDate;
    }

    public String getDeployer() {
        return deployer;
    }

    public void setDeployer(String deployer) {
        this.deployer = deployer;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
