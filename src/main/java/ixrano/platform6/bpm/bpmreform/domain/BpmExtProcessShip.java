/*
 * Serializable bean with one getter and setter per field and no logic, carrying a relation row
 * between two process instances; every field is a String except createTime, and any field reads
 * null until set.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A "related process" link (BPM_EXT_PROCESS_SHIP): process instance entryId is related to
 * relatedEntryId, of a given type, by assigneeId; title is read from the related instance and
 * assigneeName is filled after the query.
 */
public class BpmExtProcessShip implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dbId;
    private String entryId;
    private String relatedEntryId;
    private String type;
    private String title;
    private String assigneeId;
    /**
     * The setter keeps the Date object it is given and the getter returns that same object, so
     * changing a returned Date changes this bean too.
     */
    private Date createTime;
    /**
     * Held apart from assigneeId with nothing here keeping them in step, so after setAssigneeId
     * the name can describe a different user until it is set again.
     */
    private String assigneeName;

    public BpmExtProcessShip() {
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getRelatedEntryId() {
        return relatedEntryId;
    }

    public void setRelatedEntryId(String relatedEntryId) {
        this.relatedEntryId = relatedEntryId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAssigneeId() {
        return assigneeId;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }
}
