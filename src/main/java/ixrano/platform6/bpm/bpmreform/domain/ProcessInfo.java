/*
 * Serializable bean with one getter and setter per field and no logic: strings identify a deployed
 * process and its catalog, three marker strings carry deployment type, suspension and the
 * manual-start ban, and a self-typed children list lets one class stand for both a catalog entry
 * and its processes. No field is defaulted, so each reads null until set.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A deployed process a user may start, with its catalog; catalog entries of the start list carry
 * their processes in children.
 */
public class ProcessInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pdId;
    private String key;
    private String name;
    /**
     * Held as text, so ordering versions as strings puts "10" before "9".
     */
    private String version;
    private String deploymentId;
    /** "temporary" for test deployments */
    private String type;
    /** "suspended" when suspended */
    private String state;
    /** "1" forbids a manual start */
    private String forbidManualStart;
    /**
     * catalogId and catalogName are set separately and nothing here keeps them consistent.
     */
    private String catalogId;
    private String catalogName;
    /**
     * The setter stores the given list itself and the getter returns it, so adding to a returned
     * list changes this entry.
     */
    private List<ProcessInfo> children;

    public ProcessInfo() {
    }

    public String getPdId() {
        return pdId;
    }

    public void setPdId(String pdId) {
        this.pdId = pdId;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeploymentId() {
        return deploymentId;
    }

    public void setDeploymentId(String deploymentId) {
        this.deploymentId = deploymentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getForbidManualStart() {
        return forbidManualStart;
    }

    public void setForbidManualStart(String forbidManualStart) {
        this.forbidManualStart = forbidManualStart;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public List<ProcessInfo> getChildren() {
        return children;
    }

    public void setChildren(List<ProcessInfo> children) {
        this.children = children;
    }
}
