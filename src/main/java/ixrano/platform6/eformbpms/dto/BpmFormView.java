/*
 * Holds one form's registry fields as plain strings, read and written only through the matching
 * getters and setters; nothing is checked or derived, so any field stays null until set, and no
 * other code here builds or reads this bean.
 */
package ixrano.platform6.eformbpms.dto;

import java.io.Serializable;

/**
 * A form registered with the e-form module (row of EFORM_FORM_VIEW).
 */
public class BpmFormView implements Serializable {

    /**
     * Fixed at 1, so adding or removing a field keeps older serialized copies readable; a field
     * absent from the stream comes back null.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String formCode;
    private String formName;
    private String formUrl;
    private String formsType;
    /**
     * Kept as a string like every other field; the type itself enforces no set of allowed values.
     */
    private String isProxy;
    private String isBpm;
    private String sysApplicationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    public String getFormsType() {
        return formsType;
    }

    public void setFormsType(String formsType) {
        this.formsType = formsType;
    }

    public String getIsProxy() {
        return isProxy;
    }

    public void setIsProxy(String isProxy) {
        this.isProxy = isProxy;
    }

    public String getIsBpm() {
        return isBpm;
    }

    public void setIsBpm(String isBpm) {
        this.isBpm = isBpm;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }

}
