/*
 * JPA entity for a BPM_EXCEPTION row with one recorded exception: where it happened (instance,
 * execution, activity, process definition), the error text, the user and department ids and names,
 * a state and a time. The annotations on the getters make JPA use property access. The three
 * @Transient getters return fixed logging labels and are not mapped to columns.
 */
package ixrano.platform6.bpm.ext.domain;

import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "BPM_EXCEPTION")
public class BpmException implements Serializable {

	/**
	 * A fixed serialVersionUID of 1 keeps serialized copies readable across builds, as long as the
	 * value stays unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String dbid_;
	private String instanceid_;
	private String executionid_;
	private String activityid_;
	private String activityname_;
	private String pdid_;
	private String pdname_;
	private String exception_;
	private String userid_;
	private String username_;
	private String deptid_;
	private String deptname_;
	private String state_;
	private Date time_;

	@Id
	@Column(name = "DBID_", length = 50, nullable = false)
	public String getDbid_() {
		return this.dbid_;
	}

	public void setDbid_(String dbid_) {
		this.dbid_ = dbid_;
	}

	/**
	 * No length is set, so INSTANCEID_ takes the JPA default of 255.
	 */
	@Column(name = "INSTANCEID_")
	public String getInstanceid_() {
		return this.instanceid_;
	}

	public void setInstanceid_(String instanceid_) {
		this.instanceid_ = instanceid_;
	}

	@Column(name = "EXECUTIONID_", length = 255)
	public String getExecutionid_() {
		return this.executionid_;
	}

	public void setExecutionid_(String executionid_) {
		this.executionid_ = executionid_;
	}

	@Column(name = "ACTIVITYID_", length = 255)
	public String getActivityid_() {
		return this.activityid_;
	}

	public void setActivityid_(String activityid_) {
		this.activityid_ = activityid_;
	}

	@Column(name = "ACTIVITYNAME_", length = 255)
	public String getActivityname_() {
		return this.activityname_;
	}

	public void setActivityname_(String activityname_) {
		this.activityname_ = activityname_;
	}

	@Column(name = "PDID_", length = 255)
	public String getPdid_() {
		return this.pdid_;
	}

	public void setPdid_(String pdid_) {
		this.pdid_ = pdid_;
	}

	@Column(name = "PDNAME_", length = 255)
	public String getPdname_() {
		return this.pdname_;
	}

	public void setPdname_(String pdname_) {
		this.pdname_ = pdname_;
	}

	/**
	 * EXCEPTION_ also falls under the default 255-character length, so the error text stored here
	 * must fit within that bound.
	 */
	@Column(name = "EXCEPTION_")
	public String getException_() {
		return this.exception_;
	}

	public void setException_(String exception_) {
		this.exception_ = exception_;
	}

	/**
	 * User and department ids are capped at 50 characters, user names at 50 and department names
	 * at 255.
	 */
	@Column(name = "USERID_", length = 50)
	public String getUserid_() {
		return this.userid_;
	}

	public void setUserid_(String userid_) {
		this.userid_ = userid_;
	}

	@Column(name = "USERNAME_", length = 50)
	public String getUsername_() {
		return this.username_;
	}

	public void setUsername_(String username_) {
		this.username_ = username_;
	}

	@Column(name = "DEPTID_", length = 50)
	public String getDeptid_() {
		return this.deptid_;
	}

	public void setDeptid_(String deptid_) {
		this.deptid_ = deptid_;
	}

	@Column(name = "DEPTNAME_", length = 255)
	public String getDeptname_() {
		return this.deptname_;
	}

	public void setDeptname_(String deptname_) {
		this.deptname_ = deptname_;
	}

	/**
	 * STATE_ is a free string of up to 50 characters; the entity enforces no set of allowed
	 * values.
	 */
	@Column(name = "STATE_", length = 50)
	public String getState_() {
		return this.state_;
	}

	public void setState_(String state_) {
		this.state_ = state_;
	}

	/**
	 * The getter returns the stored Date object itself, so changing that object through the
	 * returned reference changes this entity.
	 */
	@Column(name = "TIME_")
	public Date getTime_() {
		return this.time_;
	}

	public void setTime_(Date time_) {
		this.time_ = time_;
	}

	@Transient
	public String getLogFormName() {
		return "流程异常统计模块";
	}
	
	@Transient
	public String getLogTitle() {
		return "BpmException";
	}

	@Transient
	public PlatformConstant.LogType getLogType()
	{
		return PlatformConstant.LogType.system_manage;
	}
}
