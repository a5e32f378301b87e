package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A deployed process definition as listed to users (e.g. the processes a form may start).
 */
public class ProcessDefInfoVo implements Serializable, Comparable<ProcessDefInfoVo> {

    private static final long serialVersionUID = 1L;

    private String dbid;
    private String key;
    private String name;
    private int version;
    private String type;
    private String desc;
    private String deploymentId;
    /** "2" marks a free flow */
    private String isUflow;
    /** owner department/user shown with the definition */
    private String owner;
    private Date deploymentTime;
    /** deployment time as yyyy-MM-dd HH:mm */
    private String deploymentTimeString;

    public ProcessDefInfoVo() {
    }

    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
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

    public String getDeploymentId() {
        return deploymentId;
    }

    public void setDeploymentId(String deploymentId) {
        this.deploymentId = deploymentId;
    }

    public String getIsUflow() {
        return isUflow;
    }

    public void setIsUflow(String isUflow) {
        this.isUflow = isUflow;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Date getDeploymentTime() {
        return deploymentTime;
    }

    public void setDeploymentTime(Date deploymentTime) {
        this.deploymentTime = deploymentTime;
    }

    public String getDeploymentTimeString() {
        return deploymentTimeString;
    }

    public void setDeploymentTimeString(String deploymentTimeString) {
        this.deploymentTimeString = deploymentTimeString;
    }

    /**
     * Orders by name, then by version, so lists of startable processes read alphabetically with the
     * versions of one process in ascending order. A null name sorts first.
     */
    @Override
    public int compareTo(ProcessDefInfoVo other) {
        String n1 = this.name == null ? "" : this.name;
        String n2 = other.name == null ? "" : other.name;
        int result = n1.compareTo(n2);
        if (result != 0) {
            return result;
        }
        return this.version < other.version ? -1 : (this.version == other.version ? 0 : 1);
    }
}
