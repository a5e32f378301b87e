/*
 * Serializable bean implementing BpmForm that holds a form's id, code, name, type, appId, remark
 * and two addresses, one for PC and one for mobile; it stores values only and does no lookup,
 * validation or defaulting.
 */
package ixrano.platform6.api.bpmbusiness.vo;

import ixrano.platform6.bpm.api.BpmForm;

import java.io.Serializable;

/**
 * The form bound to an activity: its address on PC and mobile and its kind.
 */
public class BpmFormImpl implements BpmForm, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String formUrl;
    /**
     * Kept apart from formUrl; neither getter falls back to the other, so an unset mobile address
     * stays null even when formUrl is set.
     */
    private String formUrlMobile;
    private String appId;
    /**
     * isProxy is text, not a boolean; whatever string is set comes back unchanged, including null.
     */
    private String isProxy;
    private String remark;
    private String formCode;
    private String formName;
    /**
     * formType is free text; the bean does not restrict it to any set of values.
     */
    private String formType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    public String getFormUrlMobile() {
        return formUrlMobile;
    }

    public void setFormUrlMobile(String formUrlMobile) {
        this.formUrlMobile = formUrlMobile;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIsProxy() {
        return isProxy;
    }

    public void setIsProxy(String isProxy) {
        this.isProxy = isProxy;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

}
