/*
 * Serializable bean pairing a process instance's ids, definition name, user and department ids,
 * business state, form id and title with a map of form field values; it stores what it is given
 * and checks nothing.
 */
package ixrano.platform6.api.bpmbusiness.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * A process instance with the business form data it carries.
 */
public class ProcessFormData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String procDefId;
    /**
     * dbId and procDefId are independent strings; nothing here checks that the instance belongs to
     * that definition.
     */
    private String dbId;
    private String procDefName;
    private String userId;
    private String deptId;
    private String businessState;
    private String formId;
    private String title;
    /**
     * Held by reference: getFormData returns the map passed to setFormData, so edits through
     * either show in both, and it is null until set. Java serialization of this bean succeeds only
     * if the map and every value in it are Serializable; otherwise it throws
     * NotSerializableException.
     */
    private Map<String, Object> formData;

    public String getProcDefId() {
        return procDefId;
    }

    public void setProcDefId(String procDefId) {
        this.procDefId = procDefId;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getProcDefName() {
        return procDefName;
    }

    public void setProcDefName(String procDefName) {
        this.procDefName = procDefName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getBusinessState() {
        return businessState;
    }

    public void setBusinessState(String businessState) {
        this.businessState = businessState;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, Object> getFormData() {
        return formData;
    }

    public void setFormData(Map<String, Object> formData) {
        this.formData = formData;
    }

}
