package ixrano.platform6.bpm.bpmreform.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Parent/child link between process instances started as sub-processes (BPM_EXT_PROCESS_LEVEL):
 * entryId is the child, parentEntryId the parent, activityName the parent activity that started it and
 * attribute01 the root instance. title, userid and procdefid are read from the child's history
 * instance; name, businessState and children are filled when the tree is built.
 */
public class BpmExtProcessLevel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dbId;
    private String entryId;
    private String parentEntryId;
    private String activityName;
    /** root process instance id */
    private String attribute01;
    private String title;
    private String userid;
    private String procdefid;
    private String name;
    private String businessState;
    private List<BpmExtProcessLevel> children;

    public BpmExtProcessLevel() {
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

    public String getParentEntryId() {
        return parentEntryId;
    }

    public void setParentEntryId(String parentEntryId) {
        this.parentEntryId = parentEntryId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAttribute01() {
        return attribute01;
    }

    public void setAttribute01(String attribute01) {
        this.attribute01 = attribute01;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getProcdefid() {
        return procdefid;
    }

    public void setProcdefid(String procdefid) {
        this.procdefid = procdefid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBusinessState() {
        return businessState;
    }

    public void setBusinessState(String businessState) {
        this.businessState = businessState;
    }

    public List<BpmExtProcessLevel> getChildren() {
        return children;
    }

    public void setChildren(List<BpmExtProcessLevel> children) {
        this.children = children;
    }
}
