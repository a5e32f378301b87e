/*
 * JPA entity for one row of BPM_FORMS, exposed through the BpmForms interface. Because @Id sits on
 * a getter, JPA uses property access: each getter/setter pair maps one column, and the getters
 * marked @Transient are left out of the table. Besides the form's own columns, it carries ten
 * generic 255-character text columns, ATTRIBUTE_01 to ATTRIBUTE_10. Three derived getters feed
 * logging from the inherited BeanBase fields, each returning the inherited value when it is set
 * and a default otherwise.
 */
package ixrano.platform6.bpm.ext.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import ixrano.platform6.bpm.api.model.BpmForms;
import ixrano.platform6.core.domain.BeanBase;
import ixrano.platform6.core.properties.PlatformConstant;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A registered form (BPM_FORMS): code, name, PC and mobile URL, type, proxy flag, application and
 * e-form component it comes from.
 */
@Entity
@Table(name = "BPM_FORMS")
public class BpmFormsImpl extends BeanBase implements BpmForms {

    /**
     * Pinned so that serialized instances stay compatible across recompiles as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key; nothing here generates it, so it must be set before the entity is persisted.
     */
    private String id;
    private String formCode;
    private String formName;
    private String formUrl;
    private String formUrlMobile;
    private String formType;
    /** "Y": opened through the proxy page */
    private String isProxy;
    private String appId;
    private String componentId;
    private String remark;
    private String validFlag;
    private String attribute01;
    private String attribute02;
    private String attribute03;
    private String attribute04;
    private String attribute05;
    private String attribute06;
    private String attribute07;
    private String attribute08;
    private String attribute09;
    private String attribute10;

    /**
     * JPA needs a no-argument constructor to build instances when it loads rows.
     */
    public BpmFormsImpl() {
    }

    @Id
    @Column(name = "ID", nullable = false, length = 50)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The column lengths here only describe the schema; the setters accept strings of any length,
     * so an over-long value is caught, if at all, only when the row is written.
     */
    @Column(name = "FORM_CODE", length = 100)
    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    @Column(name = "FORM_NAME", length = 200)
    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    @Column(name = "FORM_URL", length = 500)
    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    @Column(name = "FORM_URL_MOBILE", length = 500)
    public String getFormUrlMobile() {
        return formUrlMobile;
    }

    public void setFormUrlMobile(String formUrlMobile) {
        this.formUrlMobile = formUrlMobile;
    }

    @Column(name = "FORM_TYPE", length = 50)
    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    /**
     * Two-character column; the setter does not check the value against the flag convention noted
     * on the field.
     */
    @Column(name = "IS_PROXY", length = 2)
    public String getIsProxy() {
        return isProxy;
    }

    public void setIsProxy(String isProxy) {
        this.isProxy = isProxy;
    }

    @Column(name = "APP_ID", length = 50)
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Column(name = "COMPONENT_ID", length = 100)
    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Column(name = "REMARK", length = 500)
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Flag stored as up to two characters; this class gives it no default and no check.
     */
    @Column(name = "VALID_FLAG", length = 2)
    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    /**
     * ATTRIBUTE_01 to ATTRIBUTE_10 are all plain 255-character text columns with identical
     * getter/setter pairs.
     */
    @Column(name = "ATTRIBUTE_01", length = 255)
    public String getAttribute01() {
        return attribute01;
    }

    public void setAttribute01(String attribute01) {
        this.attribute01 = attribute01;
    }

    @Column(name = "ATTRIBUTE_02", length = 255)
    public String getAttribute02() {
        return attribute02;
    }

    public void setAttribute02(String attribute02) {
        this.attribute02 = attribute02;
    }

    @Column(name = "ATTRIBUTE_03", length = 255)
    public String getAttribute03() {
        return attribute03;
    }

    public void setAttribute03(String attribute03) {
        this.attribute03 = attribute03;
    }

    @Column(name = "ATTRIBUTE_04", length = 255)
    public String getAttribute04() {
        return attribute04;
    }

    public void setAttribute04(String attribute04) {
        this.attribute04 = attribute04;
    }

    @Column(name = "ATTRIBUTE_05", length = 255)
    public String getAttribute05() {
        return attribute05;
    }

    public void setAttribute05(String attribute05) {
        this.attribute05 = attribute05;
    }

    @Column(name = "ATTRIBUTE_06", length = 255)
    public String getAttribute06() {
        return attribute06;
    }

    public void setAttribute06(String attribute06) {
        this.attribute06 = attribute06;
    }

    @Column(name = "ATTRIBUTE_07", length = 255)
    public String getAttribute07() {
        return attribute07;
    }

    public void setAttribute07(String attribute07) {
        this.attribute07 = attribute07;
    }

    @Column(name = "ATTRIBUTE_08", length = 255)
    public String getAttribute08() {
        return attribute08;
    }

    public void setAttribute08(String attribute08) {
        this.attribute08 = attribute08;
    }

    @Column(name = "ATTRIBUTE_09", length = 255)
    public String getAttribute09() {
        return attribute09;
    }

    public void setAttribute09(String attribute09) {
        this.attribute09 = attribute09;
    }

    @Column(name = "ATTRIBUTE_10", length = 255)
    public String getAttribute10() {
        return attribute10;
    }

    public void setAttribute10(String attribute10) {
        this.attribute10 = attribute10;
    }

    @JsonIgnore
    @Transient
    public String getLogFormName() {
        return (super.logFormName != null && !super.logFormName.equals("")) ? super.logFormName : "流程表单管理";
    }

    @JsonIgnore
    @Transient
    public String getLogTitle() {
        // Falls back to formName when the inherited logTitle is null or empty; if formName is also
        // unset, the result is null.
        return (super.logTitle != null && !super.logTitle.equals("")) ? super.logTitle : formName;
    }

    @JsonIgnore
    @Transient
    public PlatformConstant.LogType getLogType() {
        // Only a null inherited logType is replaced, by LogType.system_manage; an enum has no
        // empty case.
        return super.logType != null ? super.logType : PlatformConstant.LogType.system_manage;
    }
}
