package ixrano.platform6.bpm.bpmreform.domain;

import java.io.Serializable;

/**
 * A process model in a catalog: a draft (no deployId) or a deployed definition. version is
 * text; deployDate is milliseconds since the epoch as text until the service reformats it. As a
 * filter, catalogIds is a quoted 'a','b' list that the mapper inlines.
 */
public class FlowFileModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String key;
    private String name;
    private String version;
    private String pdId;
    private String deployId;
    private String deployDate;
    /** "2" marks a free flow */
    private String isUflow;
    private String permission;
    private String catalogId;
    private String catalogIds;

    public FlowFileModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPdId() {
        return pdId;
    }

    public void setPdId(String pdId) {
        this.pdId = pdId;
    }

    public String getDeployId() {
        return deployId;
    }

    public void setDeployId(String deployId) {
        this.deployId = deployId;
    }

    public String getDeployDate() {
        return deployDate;
    }

    public void setDeployDate(String deployDate) {
        this.deployDate = deployDate;
    }

    public String getIsUflow() {
        return isUflow;
    }

    public void setIsUflow(String isUflow) {
        this.isUflow = isUflow;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogIds() {
        return catalogIds;
    }

    public void setCatalogIds(String catalogIds) {
        this.catalogIds = catalogIds;
    }
}
