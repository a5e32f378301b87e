/*
 * Persists, as a JPA entity on BPM_SELECT_PERSON, one record of the users an operator selected at
 * a process step. Every mapped column is required on insert. The class implements SelectPerson, so
 * other code can use it through that interface. Its log descriptors prefer values inherited from
 * BeanBase and fall back to fixed defaults.
 */
package ixrano.platform6.bpm.ext.domain;

import ixrano.platform6.bpm.api.SelectPerson;
import ixrano.platform6.core.domain.BeanBase;
import ixrano.platform6.core.properties.PlatformConstant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "BPM_SELECT_PERSON")
public class BpmSelectPerson extends BeanBase implements SelectPerson {
	private static final long serialVersionUID = 1L;
    /**
     * 人员选择组件主键ID
     */
    private String id;
    /**
     * 流程操作实例ID
     */
    private String entryId;
    /**
     * 任务操作步骤ID
     */
    private String stepId;
    /**
     * 操作人用户ID
     */
    private String operationUserId;
    /**
     * 操作人所选择的用户ID
     */
    private String selectUserId;

	@Override
	@Id
	@Column(name ="ID",length = 32,nullable = false)
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	@Column(name ="ENTRY_ID",nullable = false)
	public String getEntryId() {
		return entryId;
	}

	@Override
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	@Override
	@Column(name ="STEP_ID",length = 32,nullable = false)
	public String getStepId() {
		return stepId;
	}

	@Override
	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	@Override
	@Column(name ="OPERATION_USER_ID",length = 32,nullable = false)
	public String getOperationUserId() {
		return operationUserId;
	}

	@Override
	public void setOperationUserId(String operationUserId) {
		this.operationUserId = operationUserId;
	}

	/**
	 * Sized to 4000 characters, much wider than the 32-character id columns; like them it must be
	 * non-null on insert.
	 */
	@Override
	@Column(name ="SELECT_USER_ID",length = 4000,nullable = false)
	public String getSelectUserId() {
		return selectUserId;
	}

	@Override
	public void setSelectUserId(String selectUserId) {
		this.selectUserId = selectUserId;
	}

	/**
	 * Returns the inherited logFormName when it is non-null and non-empty. When it is null or "",
	 * the fixed module name below is used instead.
	 */
	@Transient
	public String getLogFormName() {
		if (super.logFormName != null && !super.logFormName.equals("")) {
			return super.logFormName;
		}		
		return "流程自定义审批人模块";
	}

	@Transient
	public String getLogTitle() {
		// Same rule as the form name: the inherited title wins unless null or "".
		if (super.logTitle != null && !super.logTitle.equals("")) {
			return super.logTitle;
		}			
		return "BPMSELECTPERSON";
	}

	/**
	 * Returns the inherited logType when one is set, otherwise system_manage.
	 */
	@Transient
	public PlatformConstant.LogType getLogType() {
		if (super.logType != null && !super.logType.equals("")) {
			return super.logType;
		}			
		return PlatformConstant.LogType.system_manage;
	}


}
