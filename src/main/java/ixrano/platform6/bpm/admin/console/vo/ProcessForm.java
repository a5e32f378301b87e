/*
 * A serializable bean that carries one form binding between layers. Callers fill it through
 * setters and read it back through getters; it has no logic.
 */
package ixrano.platform6.bpm.admin.console.vo;

import java.io.Serializable;

/**
 * Form bound to a process definition or one of its activities (a row of BPM_EXT_TASK_ATTRIBUTE with the form's name).
 */
public class ProcessForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pdId;
    /**
     * Names the activity the form belongs to when the binding is for a single activity rather than
     * for the definition.
     */
    private String pdActivityName;
    private String formUrl;
    private String formType;
    private String proxyPage;
    /**
     * formCode, formName and formId are separate fields, so a form can be identified by code or by
     * id.
     */
    private String formCode;
    private String formName;
    private String formId;
    private String remark;
    /**
     * Kept as free text; nothing here restricts it to particular values.
     */
    private String pcOrMobile;

    /**
     * Lets bean tools create an empty instance and fill it through setters.
     */
    public ProcessForm() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPdId() {
        return pdId;
    }

    public void setPdId(String pdId) {
        this.pdId = pdId;
    }

    public String getPdActivityName() {
        return pdActivityName;
    }

    public void setPdActivityName(String pdActivityName) {
        this.pdActivityName = pdActivityName;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getProxyPage() {
        return proxyPage;
    }

    public void setProxyPage(String proxyPage) {
        this.proxyPage = proxyPage;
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

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPcOrMobile() {
        return pcOrMobile;
    }

    public void setPcOrMobile(String pcOrMobile) {
        this.pcOrMobile = pcOrMobile;
    }
}
