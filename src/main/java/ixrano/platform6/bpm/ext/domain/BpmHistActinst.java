package ixrano.platform6.bpm.ext.domain;

import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
* describe:历史Activity实例表
* <p/>
*/
@Entity
@Table(name = "BPM_HIST_ACTINST")
public class BpmHistActinst implements Serializable {

	/**
	 * Fixed at 1. Changing it makes instances serialized under this value fail to deserialize. The
	 * mapping annotations sit on the getters, so JPA uses property access and reads and writes
	 * every column through the getter and setter pairs rather than the fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * DBID_ is the primary key and has no generator, so a caller must set it before the entity is
	 * persisted.
	 */
	private String dbid_;

	/**
	 * CLASS_ and DBVERSION_ are declared NOT NULL, so both must be set before an insert.
	 */
	private String class_;

	private BigDecimal dbversion_;

	/**
	 * Columns declared without a length, such as HPROCI_, HTASK_, HIST_ACTI_PRE_ and SUPEREXEC_,
	 * take the JPA default of 255 when the schema is generated.
	 */
	private String hproci_;

	private String type_;

	private String execution_;

	private String activity_name_;

	private Date start_;

	private Date end_;

	private BigDecimal duration_;

	private String transition_;

	private BigDecimal nextidx_;

	private String htask_;

	private String deal_type_;

	private String alias_;

	private String hist_acti_pre_;

	private String superexec_;

	/**
	 * 获取dbid_
	 *
	 * @return dbid_ dbid_
	 */
	@Id
	@Column(name = "DBID_", nullable = false)
	public String getDbid_() {
		return this.dbid_;
	}

	/**
	 * 设置dbid_
	 *
	 * @param dbid_ dbid_
	 */
	public void setDbid_(String dbid_) {
		this.dbid_ = dbid_;
	}

	/**
	 * 获取class_
	 *
	 * @return class_ class_
	 */
	@Column(name = "CLASS_", length = 255, nullable = false)
	public String getClass_() {
		return this.class_;
	}

	/**
	 * 设置class_
	 *
	 * @param class_ class_
	 */
	public void setClass_(String class_) {
		this.class_ = class_;
	}

	/**
	 * 获取dbversion_
	 *
	 * @return dbversion_ dbversion_
	 */
	@Column(name = "DBVERSION_", nullable = false)
	public BigDecimal getDbversion_() {
		return this.dbversion_;
	}

	/**
	 * 设置dbversion_
	 *
	 * @param dbversion_ dbversion_
	 */
	public void setDbversion_(BigDecimal dbversion_) {
		this.dbversion_ = dbversion_;
	}

	/**
	 * 获取hproci_
	 *
	 * @return hproci_ hproci_
	 */
	@Column(name = "HPROCI_")
	public String getHproci_() {
		return this.hproci_;
	}

	/**
	 * 设置hproci_
	 *
	 * @param hproci_ hproci_
	 */
	public void setHproci_(String hproci_) {
		this.hproci_ = hproci_;
	}

	/**
	 * 获取type_
	 *
	 * @return type_ type_
	 */
	@Column(name = "TYPE_", length = 255)
	public String getType_() {
		return this.type_;
	}

	/**
	 * 设置type_
	 *
	 * @param type_ type_
	 */
	public void setType_(String type_) {
		this.type_ = type_;
	}

	/**
	 * 获取execution_
	 *
	 * @return execution_ execution_
	 */
	@Column(name = "EXECUTION_", length = 255)
	public String getExecution_() {
		return this.execution_;
	}

	/**
	 * 设置execution_
	 *
	 * @param execution_ execution_
	 */
	public void setExecution_(String execution_) {
		this.execution_ = execution_;
	}

	/**
	 * 获取activity_name_
	 *
	 * @return activity_name_ activity_name_
	 */
	@Column(name = "ACTIVITY_NAME_", length = 255)
	public String getActivity_name_() {
		return this.activity_name_;
	}

	/**
	 * 设置activity_name_
	 *
	 * @param activity_name_ activity_name_
	 */
	public void setActivity_name_(String activity_name_) {
		this.activity_name_ = activity_name_;
	}

	/**
	 * 获取start_
	 *
	 * @return start_ start_
	 */
	@Column(name = "START_")
	public Date getStart_() {
		return this.start_;
	}

	/**
	 * 设置start_
	 *
	 * @param start_ start_
	 */
	public void setStart_(Date start_) {
		this.start_ = start_;
	}

	/**
	 * 获取end_
	 *
	 * @return end_ end_
	 */
	@Column(name = "END_")
	public Date getEnd_() {
		return this.end_;
	}

	/**
	 * 设置end_
	 *
	 * @param end_ end_
	 */
	public void setEnd_(Date end_) {
		this.end_ = end_;
	}

	/**
	 * 获取duration_
	 *
	 * @return duration_ duration_
	 */
	@Column(name = "DURATION_")
	public BigDecimal getDuration_() {
		return this.duration_;
	}

	/**
	 * 设置duration_
	 *
	 * @param duration_ duration_
	 */
	public void setDuration_(BigDecimal duration_) {
		this.duration_ = duration_;
	}

	/**
	 * 获取transition_
	 *
	 * @return transition_ transition_
	 */
	@Column(name = "TRANSITION_", length = 255)
	public String getTransition_() {
		return this.transition_;
	}

	/**
	 * 设置transition_
	 *
	 * @param transition_ transition_
	 */
	public void setTransition_(String transition_) {
		this.transition_ = transition_;
	}

	/**
	 * 获取nextidx_
	 *
	 * @return nextidx_ nextidx_
	 */
	@Column(name = "NEXTIDX_")
	public BigDecimal getNextidx_() {
		return this.nextidx_;
	}

	/**
	 * 设置nextidx_
	 *
	 * @param nextidx_ nextidx_
	 */
	public void setNextidx_(BigDecimal nextidx_) {
		this.nextidx_ = nextidx_;
	}

	/**
	 * 获取htask_
	 *
	 * @return htask_ htask_
	 */
	@Column(name = "HTASK_")
	public String getHtask_() {
		return this.htask_;
	}

	/**
	 * 设置htask_
	 *
	 * @param htask_ htask_
	 */
	public void setHtask_(String htask_) {
		this.htask_ = htask_;
	}

	/**
	 * 获取deal_type_
	 *
	 * @return deal_type_ deal_type_
	 */
	@Column(name = "DEAL_TYPE_", length = 255)
	public String getDeal_type_() {
		return this.deal_type_;
	}

	/**
	 * 设置deal_type_
	 *
	 * @param deal_type_ deal_type_
	 */
	public void setDeal_type_(String deal_type_) {
		this.deal_type_ = deal_type_;
	}

	/**
	 * 获取alias_
	 *
	 * @return alias_ alias_
	 */
	@Column(name = "ALIAS_", length = 255)
	public String getAlias_() {
		return this.alias_;
	}

	/**
	 * 设置alias_
	 *
	 * @param alias_ alias_
	 */
	public void setAlias_(String alias_) {
		this.alias_ = alias_;
	}

	/**
	 * 获取hist_acti_pre_
	 *
	 * @return hist_acti_pre_ hist_acti_pre_
	 */
	@Column(name = "HIST_ACTI_PRE_")
	public String getHist_acti_pre_() {
		return this.hist_acti_pre_;
	}

	/**
	 * 设置hist_acti_pre_
	 *
	 * @param hist_acti_pre_ hist_acti_pre_
	 */
	public void setHist_acti_pre_(String hist_acti_pre_) {
		this.hist_acti_pre_ = hist_acti_pre_;
	}

	/**
	 * 获取superexec_
	 *
	 * @return superexec_ superexec_
	 */
	@Column(name = "SUPEREXEC_")
	public String getSuperexec_() {
		return this.superexec_;
	}

	/**
	 * 设置superexec_
	 *
	 * @param superexec_ superexec_
	 */
	public void setSuperexec_(String superexec_) {
		this.superexec_ = superexec_;
	}

	/**
	 * The three log getters are marked transient because, under property access, any other getter
	 * would be taken as a mapped column. They carry no JsonIgnore here, so Jackson includes all
	 * three when this entity is serialized.
	 */
	@Transient
	public String getLogFormName() {
		return "\u6d41\u7a0b\u5b9e\u4f8b\u4fe1\u606f";
	}

	@Transient
	public String getLogTitle() {
		return "BPMHISTACTINST";
	}

	@Transient
	public PlatformConstant.LogType getLogType() {
		return PlatformConstant.LogType.system_manage;
	}
}
