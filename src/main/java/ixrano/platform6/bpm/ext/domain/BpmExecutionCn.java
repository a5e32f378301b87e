/*
 * JPA entity for rows of BPM_EXECUTION, a table whose name differs from the class name. It maps
 * each column to a property through plain getters and setters and holds no logic. Related
 * executions and instances are kept as string ids, not JPA associations, so loading one row never
 * loads another and callers must resolve those ids themselves.
 */
package ixrano.platform6.bpm.ext.domain;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "BPM_EXECUTION")
public class BpmExecutionCn implements Serializable {

	/**
	 * Changing this serialVersionUID makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 9081218789993713219L;
	private String dbid_;
	private String class_;
	private BigDecimal dbversion_;
	private String activityname_;
	private String procdefid_;
	private BigDecimal hasvars_;
	private String name_;
	private String key_;
	private String id_;
	private String state_;
	private String susphiststate_;
	private BigDecimal priority_;
	private String hisactinst_;
	private String parent_;
	private String instance_;
	private String superexec_;
	private String subprocinst_;
	private BigDecimal parent_idx_;
	private String activityalias_;

	@Id
	@Column(name = "DBID_", nullable = false)
	public String getDbid_() {
		return this.dbid_;
	}

	public void setDbid_(String dbid_) {
		this.dbid_ = dbid_;
	}

	/**
	 * CLASS_, like DBID_ and DBVERSION_, is declared non-null, so all three need values before the
	 * row is inserted.
	 */
	@Column(name = "CLASS_", length = 255, nullable = false)
	public String getClass_() {
		return this.class_;
	}

	public void setClass_(String class_) {
		this.class_ = class_;
	}

	@Column(name = "DBVERSION_", nullable = false)
	public BigDecimal getDbversion_() {
		return this.dbversion_;
	}

	public void setDbversion_(BigDecimal dbversion_) {
		this.dbversion_ = dbversion_;
	}

	@Column(name = "ACTIVITYNAME_", length = 255)
	public String getActivityname_() {
		return this.activityname_;
	}

	public void setActivityname_(String activityname_) {
		this.activityname_ = activityname_;
	}

	@Column(name = "PROCDEFID_", length = 255)
	public String getProcdefid_() {
		return this.procdefid_;
	}

	public void setProcdefid_(String procdefid_) {
		this.procdefid_ = procdefid_;
	}

	/**
	 * Compare HASVARS_ and the other BigDecimal columns with compareTo rather than equals: new
	 * BigDecimal("1").equals(new BigDecimal("1.0")) is false because the scales differ, while
	 * compareTo returns 0.
	 */
	@Column(name = "HASVARS_")
	public BigDecimal getHasvars_() {
		return this.hasvars_;
	}

	public void setHasvars_(BigDecimal hasvars_) {
		this.hasvars_ = hasvars_;
	}

	@Column(name = "NAME_", length = 255)
	public String getName_() {
		return this.name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
	}

	@Column(name = "KEY_", length = 255)
	public String getKey_() {
		return this.key_;
	}

	public void setKey_(String key_) {
		this.key_ = key_;
	}

	@Column(name = "ID_", length = 255)
	public String getId_() {
		return this.id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	@Column(name = "STATE_", length = 255)
	public String getState_() {
		return this.state_;
	}

	public void setState_(String state_) {
		this.state_ = state_;
	}

	@Column(name = "SUSPHISTSTATE_", length = 255)
	public String getSusphiststate_() {
		return this.susphiststate_;
	}

	public void setSusphiststate_(String susphiststate_) {
		this.susphiststate_ = susphiststate_;
	}

	@Column(name = "PRIORITY_")
	public BigDecimal getPriority_() {
		return this.priority_;
	}

	public void setPriority_(BigDecimal priority_) {
		this.priority_ = priority_;
	}

	@Column(name = "HISACTINST_")
	public String getHisactinst_() {
		return this.hisactinst_;
	}

	public void setHisactinst_(String hisactinst_) {
		this.hisactinst_ = hisactinst_;
	}

	/**
	 * PARENT_, INSTANCE_, SUPEREXEC_ and SUBPROCINST_ have no length set, so under JPA defaults
	 * each is a string of up to 255 characters.
	 */
	@Column(name = "PARENT_")
	public String getParent_() {
		return this.parent_;
	}

	public void setParent_(String parent_) {
		this.parent_ = parent_;
	}

	@Column(name = "INSTANCE_")
	public String getInstance_() {
		return this.instance_;
	}

	public void setInstance_(String instance_) {
		this.instance_ = instance_;
	}

	@Column(name = "SUPEREXEC_")
	public String getSuperexec_() {
		return this.superexec_;
	}

	public void setSuperexec_(String superexec_) {
		this.superexec_ = superexec_;
	}

	@Column(name = "SUBPROCINST_")
	public String getSubprocinst_() {
		return this.subprocinst_;
	}

	public void setSubprocinst_(String subprocinst_) {
		this.subprocinst_ = subprocinst_;
	}

	/**
	 * PARENT_IDX_ is nullable, so the getter returns null rather than zero when the column is
	 * empty.
	 */
	@Column(name = "PARENT_IDX_")
	public BigDecimal getParent_idx_() {
		return this.parent_idx_;
	}

	public void setParent_idx_(BigDecimal parent_idx_) {
		this.parent_idx_ = parent_idx_;
	}

	@Column(name = "ACTIVITYALIAS_", length = 255)
	public String getActivityalias_() {
		return this.activityalias_;
	}

	public void setActivityalias_(String activityalias_) {
		this.activityalias_ = activityalias_;
	}
}
