/*
 * JPA entity for one row of BPM_EXT_FORM_SECURITY, exposed through FormSecurityI and mapped
 * through its getters. A row is keyed by its own id, while process definition, activity name and
 * tag together locate the field it governs. Its log getters ignore the inherited BeanBase values
 * and always return fixed answers.
 */
package ixrano.platform6.bpm.ext.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import ixrano.platform6.bpm.api.FormSecurityI;
import ixrano.platform6.core.domain.BeanBase;
import ixrano.platform6.core.properties.PlatformConstant;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Permission of one form field on one activity of a process definition (BPM_EXT_FORM_SECURITY):
 * accessibility, operability and required are 0/1 flags.
 */
@Entity
@Table(name = "BPM_EXT_FORM_SECURITY")
public class FormSecurity extends BeanBase implements FormSecurityI {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key, set by the caller; no generator is declared.
     */
    private String id;
    private String pdId;
    private String pdActivityName;
    private String tag;
    private String tagName;
    private Integer accessibility;
    private Integer operability;
    private Integer required;
    private String formCode;
    private String elementType;

    public FormSecurity() {
    }

    @Id
    @Column(name = "ID", nullable = false, length = 50)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Column(name = "PD_ID", length = 100)
    public String getPdId() {
        return pdId;
    }

    public void setPdId(String pdId) {
        this.pdId = pdId;
    }

    /**
     * Activity names are limited to 60 characters in this column.
     */
    @Column(name = "PD_ACTIVITY_NAME", length = 60)
    public String getPdActivityName() {
        return pdActivityName;
    }

    public void setPdActivityName(String pdActivityName) {
        this.pdActivityName = pdActivityName;
    }

    @Column(name = "TAG", length = 100)
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Column(name = "TAG_NAME", length = 200)
    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Boxed Integer, so a NULL column loads as null. Values other than 0 and 1 are not rejected
     * here, and callers that unbox must handle null.
     */
    @Column(name = "ACCESSIBILITY")
    public Integer getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(Integer accessibility) {
        this.accessibility = accessibility;
    }

    @Column(name = "OPERABILITY")
    public Integer getOperability() {
        return operability;
    }

    public void setOperability(Integer operability) {
        this.operability = operability;
    }

    @Column(name = "REQUIRED")
    public Integer getRequired() {
        return required;
    }

    public void setRequired(Integer required) {
        this.required = required;
    }

    @Column(name = "FORM_CODE", length = 50)
    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    @Column(name = "ELEMENT_TYPE", length = 50)
    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    @JsonIgnore
    @Transient
    public String getLogFormName() {
        // Unlike the two other entities in this package, this returns the fixed label even when
        // the inherited logFormName is set.
        return "表单字段权限管理";
    }

    @JsonIgnore
    @Transient
    public String getLogTitle() {
        // The log title is the row id, which is null for an entity not yet given one.
        return this.id;
    }

    @JsonIgnore
    @Transient
    public PlatformConstant.LogType getLogType() {
        // Always LogType.safety_manage, whatever the inherited logType holds.
        return PlatformConstant.LogType.safety_manage;
    }
}
