/*
 * Maps each row of BPM_EXT_TASK_ATTRIBUTE to a JPA entity implementing TaskAttributeI. A row links
 * a process definition id and activity name to a URL, a type, form id and code, and short display
 * flags. formName and three collections (variables, next activities, form security entries) are
 * @Transient. They are null after every load and must be filled by the code that assembles the
 * attribute. The log descriptors are hidden from Jackson JSON output, and the log title is the row
 * id.
 */
package ixrano.platform6.bpm.ext.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import ixrano.platform6.bpm.api.task.TaskAttributeI;
import ixrano.platform6.bpm.pvm.internal.type.Variable;
import ixrano.platform6.core.domain.BeanBase;
import ixrano.platform6.core.properties.PlatformConstant;

import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "BPM_EXT_TASK_ATTRIBUTE")
public class TaskAttribute extends BeanBase implements TaskAttributeI {

	private static final long serialVersionUID = 1L;

	/**
     * TASK_ATTRIBUTE.ID
     */
    private String id;

    /**
     * TASK_ATTRIBUTE.PD_ID
     */
    private String pdId;

    /**
     * TASK_ATTRIBUTE.PD_ACTIVITY_NAME
     */
    private String pdActivityName;

    
    /**
     * TASK_ATTRIBUTE.URL
     */
    private String url;
    
    /**
     * TASK_ATTRIBUTE.TYPE
     */
    private String type;
    
    /**
     * 代理页面
     */
    private String proxyPage;
    /**
     * TASK_ATTRIBUTE.REMARK
     */
    private String remark;

    
    /**
     * 是否是PC端和移动端的
     */
    private String pcOrMobile;

    /**
     * TASK_ATTRIBUTE.FORM_ID
     */
    private String formId;

    /**
     * TASK_ATTRIBUTE.FORM_CODE
     */
    private String formCode;
    
    /**
     * 表单名称，数据库无对应字段
     */
    private String formName;
    
    /**
     * These collections are never persisted. Any assignment made through the setters is lost once
     * the entity is reloaded.
     */
    private Collection<Variable> variables;
    
    private Collection<NextActivity> nextActivities;
    
    private Collection<FormSecurity> formSecuritys;

    /**
     * JPA needs this no-argument constructor to create instances when loading rows.
     */
    public TaskAttribute() {
        super();
    }

    /**
     * Sets only the id; every other property, including the three collections, stays null.
     */
    public TaskAttribute(final String id) {
        super();
        this.id = id;
    }

    @Id
    @Column(name = "ID", unique = true, length = 50, nullable = false)
    public String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    @Column(name = "PD_ID", length = 100)
    public String getPdId() {
        return this.pdId;
    }

    public void setPdId(final String pdId) {
        this.pdId = pdId;
    }

    @Column(name = "PD_ACTIVITY_NAME", length = 60)
    public String getPdActivityName() {
        return this.pdActivityName;
    }

    public void setPdActivityName(final String pdActivityName) {
        this.pdActivityName = pdActivityName;
    }

    @Column(name = "URL", length = 200)
    public String getUrl() {
        return this.url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    @Column(name = "REMARK", length = 500)
    public String getRemark() {
        return this.remark;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }
    
    @Column(name = "TYPE")
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * At most two characters. pcOrMobile below allows only one, so longer values are rejected by a
     * database that enforces the length.
     */
    @Column(name = "PROXY_PAGE",length = 2)
	public String getProxyPage() {
		return proxyPage;
	}

	public void setProxyPage(String proxyPage) {
		this.proxyPage = proxyPage;
	}

	@Column(name = "FORM_ID")
    public String getFormId() {
        return this.formId;
    }

    public void setFormId(final String formId) {
        this.formId = formId;
    }
    
    /**
     * Its setter follows the pcOrMobile pair below. JPA matches accessors by property name, not
     * position.
     */
    @Column(name = "FORM_CODE",length=50)
    public String getFormCode() {
        return this.formCode;
    }
    @Column(name = "PC_OR_MOBILE",length=1)
    public String getPcOrMobile() {
		return pcOrMobile;
	}

	public void setPcOrMobile(String pcOrMobile) {
		this.pcOrMobile = pcOrMobile;
	}

	public void setFormCode(final String formCode) {
        this.formCode = formCode;
    }
    

    @Transient
    public String getFormName() {
        return this.formName;
    }

    public void setFormName(final String formName) {
        this.formName = formName;
    }
    
    /**
     * The getter returns the very collection the setter received, with no copy. Changes made
     * through it are seen by every other holder of that collection.
     */
    @Transient
    public Collection<Variable> getVariables() {
        return variables;
    }

    public void setVariables(Collection<Variable> variables) {
        this.variables = variables;
    }

    @Transient
    public Collection<NextActivity> getNextActivities() {
        return nextActivities;
    }

    public void setNextActivities(Collection<NextActivity> nextActivities) {
        this.nextActivities = nextActivities;
    }

    @Transient
    public Collection<FormSecurity> getFormSecuritys() {
        return formSecuritys;
    }

    public void setFormSecuritys(Collection<FormSecurity> formSecuritys) {
        this.formSecuritys = formSecuritys;
    }

    @JsonIgnore
    @Transient
    public String getLogFormName() {
        return "任务属性管理";
    }

    /**
     * Uses the id as the title, so it is null until an id is set, e.g. right after the no-argument
     * constructor.
     */
    @JsonIgnore
    @Transient
    public String getLogTitle() {
        return this.id;
    }

    @JsonIgnore
    @Transient
    public PlatformConstant.LogType getLogType() {
        // Returns safety_manage, whereas BpmHistTaskV, BpmVariable, BpmWaring and the
        // BpmSelectPerson default use system_manage.
        return PlatformConstant.LogType.safety_manage;
    }

}
