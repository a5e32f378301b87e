/*
 * Holds one designer model as a mutable JavaBean; each field has a getter and setter that store
 * and return the value unchecked. The process XML and picture travel as raw byte arrays in the
 * same object, so one instance carries both the text metadata and the full model content. type and
 * isUflow are strings compared by value.
 */
package ixrano.platform6.bpm.bpmdesigner.dto;

import java.io.Serializable;

/**
 * A process model in the designer: a draft (type "1", a BPM_PROCESS_DEF row) or a deployment
 * (type "2", its BPM_LOB row), with the process XML and picture.
 */
public class FlowDefineModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String key;
    private String name;
    /** name shown in the tree, with the version for deployments */
    private String displayName;
    /** "1" draft, "2" deployment */
    private String type;
    /**
     * Version is held as display text, so sorting by it compares strings: "10" comes before "9".
     */
    private String versionText;
    private String pdId;
    private String deployId;
    /**
     * xml and png are kept as the arrays passed in, not copies; writing into an array after setXml
     * or setPng changes this model.
     */
    private byte[] xml;
    private byte[] png;
    private String desc;
    private String designer;
    /** "2" marks a free flow */
    private String isUflow;

    public FlowDefineModel() {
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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Check for a deployment with "2".equals(getType()); this order gives false for a null type
     * instead of throwing.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersionText() {
        return versionText;
    }

    public void setVersionText(String versionText) {
        this.versionText = versionText;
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

    /**
     * Returns the stored array itself, so a caller that modifies it alters this model's XML.
     */
    public byte[] getXml() {
        return xml;
    }

    public void setXml(byte[] xml) {
        this.xml = xml;
    }

    public byte[] getPng() {
        return png;
    }

    public void setPng(byte[] png) {
        this.png = png;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public String getIsUflow() {
        return isUflow;
    }

    public void setIsUflow(String isUflow) {
        this.isUflow = isUflow;
    }
}
