package ixrano.platform6.bpm.ext.domain;

import ixrano.platform6.core.properties.PlatformConstant;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
* describe:任务实例
* <p/>
*/
@Entity
@Table(name = "BPM_HIST_TASK")
public class BpmHistTask implements Serializable {

	/**
	 * Changing this value makes instances serialized under the current value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Mapping annotations are on the getters, so JPA uses property access. That is why the open_,
	 * assigneeName and assigneeDeptName fields declared at the end of the class behave like the
	 * others: the provider reaches them only through their getters, and field position has no
	 * effect.
	 */
	private String dbid_;

	/**
	 * DBID_ and DBVERSION_ are declared NOT NULL, so a null in either fails on insert. No
	 * generator fills DBID_, so the caller must set it.
	 */
	private BigDecimal dbversion_;

	private String execution_;

	private String outcome_;

	private String assignee_;

	private BigDecimal priority_;

	private String state_;

	private Date create_;

	private Date end_;

	private BigDecimal duration_;

	private BigDecimal  nextidx_;

	/**
	 * SUPERTASK_, PROCINST_, DESCR_ and HISACTINST_ are declared without a length, so generated
	 * schema gives them the JPA default of 255, the same as the explicit string columns.
	 */
	private String supertask_;

	private String task_order_;

	private String take_state_;

	private String procinst_;

	private String descr_;

	private String susphiststate_;

	private String task_type_;

	private String task_b_id_;

	private String task_title_;

	private String task_senduser_;

	private String task_senddept_;

	private String form_;

	private String process_def_name_;

	private String task_finished_;

	private String task_state_;

	private String task_name_;

	private String hisactinst_;

	private String workhand_type_;

	private String workhand_user_;

	private String app_id_;

	private String assignee_dept_;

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
	 * 获取outcome_
	 *
	 * @return outcome_ outcome_
	 */
	@Column(name = "OUTCOME_", length = 255)
	public String getOutcome_() {
		return this.outcome_;
	}

	/**
	 * 设置outcome_
	 *
	 * @param outcome_ outcome_
	 */
	public void setOutcome_(String outcome_) {
		this.outcome_ = outcome_;
	}

	/**
	 * 获取assignee_
	 *
	 * @return assignee_ assignee_
	 */
	@Column(name = "ASSIGNEE_", length = 255)
	public String getAssignee_() {
		return this.assignee_;
	}

	/**
	 * 设置assignee_
	 *
	 * @param assignee_ assignee_
	 */
	public void setAssignee_(String assignee_) {
		this.assignee_ = assignee_;
	}

	/**
	 * 获取priority_
	 *
	 * @return priority_ priority_
	 */
	@Column(name = "PRIORITY_")
	public BigDecimal getPriority_() {
		return this.priority_;
	}

	/**
	 * 设置priority_
	 *
	 * @param priority_ priority_
	 */
	public void setPriority_(BigDecimal priority_) {
		this.priority_ = priority_;
	}

	/**
	 * 获取state_
	 *
	 * @return state_ state_
	 */
	@Column(name = "STATE_", length = 255)
	public String getState_() {
		return this.state_;
	}

	/**
	 * 设置state_
	 *
	 * @param state_ state_
	 */
	public void setState_(String state_) {
		this.state_ = state_;
	}

	/**
	 * 获取create_
	 *
	 * @return create_ create_
	 */
	@Column(name = "CREATE_")
	public Date getCreate_() {
		return this.create_;
	}

	/**
	 * 设置create_
	 *
	 * @param create_ create_
	 */
	public void setCreate_(Date create_) {
		this.create_ = create_;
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
	public BigDecimal  getDuration_() {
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
	 * 获取nextidx_
	 *
	 * @return nextidx_ nextidx_
	 */
	@Column(name = "NEXTIDX_")
	public BigDecimal  getNextidx_() {
		return this.nextidx_;
	}

	/**
	 * 设置nextidx_
	 *
	 * @param nextidx_ nextidx_
	 */
	public void setNextidx_(BigDecimal  nextidx_) {
		this.nextidx_ = nextidx_;
	}

	/**
	 * 获取supertask_
	 *
	 * @return supertask_ supertask_
	 */
	@Column(name = "SUPERTASK_")
	public String getSupertask_() {
		return this.supertask_;
	}

	/**
	 * 设置supertask_
	 *
	 * @param supertask_ supertask_
	 */
	public void setSupertask_(String supertask_) {
		this.supertask_ = supertask_;
	}

	/**
	 * 获取task_order_
	 *
	 * @return task_order_ task_order_
	 */
	@Column(name = "TASK_ORDER_", length = 255)
	public String getTask_order_() {
		return this.task_order_;
	}

	/**
	 * 设置task_order_
	 *
	 * @param task_order_ task_order_
	 */
	public void setTask_order_(String task_order_) {
		this.task_order_ = task_order_;
	}

	/**
	 * 获取take_state_
	 *
	 * @return take_state_ take_state_
	 */
	@Column(name = "TAKE_STATE_", length = 255)
	public String getTake_state_() {
		return this.take_state_;
	}

	/**
	 * 设置take_state_
	 *
	 * @param take_state_ take_state_
	 */
	public void setTake_state_(String take_state_) {
		this.take_state_ = take_state_;
	}

	/**
	 * 获取procinst_
	 *
	 * @return procinst_ procinst_
	 */
	@Column(name = "PROCINST_")
	public String getProcinst_() {
		return this.procinst_;
	}

	/**
	 * 设置procinst_
	 *
	 * @param procinst_ procinst_
	 */
	public void setProcinst_(String procinst_) {
		this.procinst_ = procinst_;
	}

	/**
	 * 获取descr_
	 *
	 * @return descr_ descr_
	 */
	@Column(name = "DESCR_")
	public String getDescr_() {
		return this.descr_;
	}

	/**
	 * 设置descr_
	 *
	 * @param descr_ descr_
	 */
	public void setDescr_(String descr_) {
		this.descr_ = descr_;
	}

	/**
	 * 获取susphiststate_
	 *
	 * @return susphiststate_ susphiststate_
	 */
	@Column(name = "SUSPHISTSTATE_", length = 255)
	public String getSusphiststate_() {
		return this.susphiststate_;
	}

	/**
	 * 设置susphiststate_
	 *
	 * @param susphiststate_ susphiststate_
	 */
	public void setSusphiststate_(String susphiststate_) {
		this.susphiststate_ = susphiststate_;
	}

	/**
	 * 获取task_type_
	 *
	 * @return task_type_ task_type_
	 */
	@Column(name = "TASK_TYPE_", length = 255)
	public String getTask_type_() {
		return this.task_type_;
	}

	/**
	 * 设置task_type_
	 *
	 * @param task_type_ task_type_
	 */
	public void setTask_type_(String task_type_) {
		this.task_type_ = task_type_;
	}

	/**
	 * 获取task_b_id_
	 *
	 * @return task_b_id_ task_b_id_
	 */
	@Column(name = "TASK_B_ID_", length = 255)
	public String getTask_b_id_() {
		return this.task_b_id_;
	}

	/**
	 * 设置task_b_id_
	 *
	 * @param task_b_id_ task_b_id_
	 */
	public void setTask_b_id_(String task_b_id_) {
		this.task_b_id_ = task_b_id_;
	}

	/**
	 * 获取task_title_
	 *
	 * @return task_title_ task_title_
	 */
	@Column(name = "TASK_TITLE_", length = 255)
	public String getTask_title_() {
		return this.task_title_;
	}

	/**
	 * 设置task_title_
	 *
	 * @param task_title_ task_title_
	 */
	public void setTask_title_(String task_title_) {
		this.task_title_ = task_title_;
	}

	/**
	 * 获取task_senduser_
	 *
	 * @return task_senduser_ task_senduser_
	 */
	@Column(name = "TASK_SENDUSER_", length = 255)
	public String getTask_senduser_() {
		return this.task_senduser_;
	}

	/**
	 * 设置task_senduser_
	 *
	 * @param task_senduser_ task_senduser_
	 */
	public void setTask_senduser_(String task_senduser_) {
		this.task_senduser_ = task_senduser_;
	}

	/**
	 * 获取task_senddept_
	 *
	 * @return task_senddept_ task_senddept_
	 */
	@Column(name = "TASK_SENDDEPT_", length = 255)
	public String getTask_senddept_() {
		return this.task_senddept_;
	}

	/**
	 * 设置task_senddept_
	 *
	 * @param task_senddept_ task_senddept_
	 */
	public void setTask_senddept_(String task_senddept_) {
		this.task_senddept_ = task_senddept_;
	}

	/**
	 * 获取form_
	 *
	 * @return form_ form_
	 */
	@Column(name = "FORM_", length = 255)
	public String getForm_() {
		return this.form_;
	}

	/**
	 * 设置form_
	 *
	 * @param form_ form_
	 */
	public void setForm_(String form_) {
		this.form_ = form_;
	}

	/**
	 * 获取process_def_name_
	 *
	 * @return process_def_name_ process_def_name_
	 */
	@Column(name = "PROCESS_DEF_NAME_", length = 255)
	public String getProcess_def_name_() {
		return this.process_def_name_;
	}

	/**
	 * 设置process_def_name_
	 *
	 * @param process_def_name_ process_def_name_
	 */
	public void setProcess_def_name_(String process_def_name_) {
		this.process_def_name_ = process_def_name_;
	}

	/**
	 * 获取task_finished_
	 *
	 * @return task_finished_ task_finished_
	 */
	@Column(name = "TASK_FINISHED_", length = 255)
	public String getTask_finished_() {
		return this.task_finished_;
	}

	/**
	 * 设置task_finished_
	 *
	 * @param task_finished_ task_finished_
	 */
	public void setTask_finished_(String task_finished_) {
		this.task_finished_ = task_finished_;
	}

	/**
	 * 获取task_state_
	 *
	 * @return task_state_ task_state_
	 */
	@Column(name = "TASK_STATE_", length = 255)
	public String getTask_state_() {
		return this.task_state_;
	}

	/**
	 * 设置task_state_
	 *
	 * @param task_state_ task_state_
	 */
	public void setTask_state_(String task_state_) {
		this.task_state_ = task_state_;
	}

	/**
	 * 获取task_name_
	 *
	 * @return task_name_ task_name_
	 */
	@Column(name = "TASK_NAME_", length = 255)
	public String getTask_name_() {
		return this.task_name_;
	}

	/**
	 * 设置task_name_
	 *
	 * @param task_name_ task_name_
	 */
	public void setTask_name_(String task_name_) {
		this.task_name_ = task_name_;
	}

	/**
	 * 获取hisactinst_
	 *
	 * @return hisactinst_ hisactinst_
	 */
	@Column(name = "HISACTINST_")
	public String getHisactinst_() {
		return this.hisactinst_;
	}

	/**
	 * 设置hisactinst_
	 *
	 * @param hisactinst_ hisactinst_
	 */
	public void setHisactinst_(String hisactinst_) {
		this.hisactinst_ = hisactinst_;
	}

	/**
	 * 获取workhand_type_
	 *
	 * @return workhand_type_ workhand_type_
	 */
	@Column(name = "WORKHAND_TYPE_", length = 255)
	public String getWorkhand_type_() {
		return this.workhand_type_;
	}

	/**
	 * 设置workhand_type_
	 *
	 * @param workhand_type_ workhand_type_
	 */
	public void setWorkhand_type_(String workhand_type_) {
		this.workhand_type_ = workhand_type_;
	}

	/**
	 * 获取workhand_user_
	 *
	 * @return workhand_user_ workhand_user_
	 */
	@Column(name = "WORKHAND_USER_", length = 255)
	public String getWorkhand_user_() {
		return this.workhand_user_;
	}

	/**
	 * 设置workhand_user_
	 *
	 * @param workhand_user_ workhand_user_
	 */
	public void setWorkhand_user_(String workhand_user_) {
		this.workhand_user_ = workhand_user_;
	}

	/**
	 * 获取app_id_
	 *
	 * @return app_id_ app_id_
	 */
	@Column(name = "APP_ID_", length = 255)
	public String getApp_id_() {
		return this.app_id_;
	}

	/**
	 * 设置app_id_
	 *
	 * @param app_id_ app_id_
	 */
	public void setApp_id_(String app_id_) {
		this.app_id_ = app_id_;
	}

	/**
	 * 获取assignee_dept_
	 *
	 * @return assignee_dept_ assignee_dept_
	 */
	@Column(name = "ASSIGNEE_DEPT_", length = 255)
	public String getAssignee_dept_() {
		return this.assignee_dept_;
	}

	/**
	 * 设置assignee_dept_
	 *
	 * @param assignee_dept_ assignee_dept_
	 */
	public void setAssignee_dept_(String assignee_dept_) {
		this.assignee_dept_ = assignee_dept_;
	}

	/**
	 * JsonIgnore keeps these three log getters out of JSON output, and Transient keeps them out of
	 * the column mapping. Under property access, dropping Transient would make the provider expect
	 * matching columns.
	 */
	@JsonIgnore
	@Transient
	public String getLogFormName() {
		return "\u6d41\u7a0b\u5de5\u4f5c\u9879\u4fe1\u606f";
	}

	@JsonIgnore
	@Transient
	public String getLogTitle() {
		return "BPMHISTTASK";
	}

	@JsonIgnore
	@Transient
	public PlatformConstant.LogType getLogType() {
		return PlatformConstant.LogType.system_manage;
	}

	/**
	 * OPEN_ is a stored column even though its field is declared after the log methods. The
	 * provider maps it through this getter, and like END_ and CREATE_ it has no nullability
	 * constraint.
	 */
	@Column(name = "OPEN_")
	public Date getOpen_() {
		return open_;
	}

	public void setOpen_(Date open_) {
		this.open_ = open_;
	}

	/**
	 * This value is not stored. JPA leaves it null when a task is loaded, so it holds a value only
	 * after something sets it explicitly. It has no JsonIgnore, so it appears in JSON output, as
	 * null when unset.
	 */
	@Transient
	public String getAssigneeName() {
		return assigneeName;
	}

	public void setAssigneeName(String assigneeName) {
		this.assigneeName = assigneeName;
	}
	/**
	 * This follows the same rule as getAssigneeName: it is not persisted, it is null after loading
	 * until set, and it is still included in JSON output.
	 */
	@Transient
	public String getAssigneeDeptName() {
		return assigneeDeptName;
	}

	public void setAssigneeDeptName(String assigneeDeptName) {
		this.assigneeDeptName = assigneeDeptName;
	}

	/**
	 * These fields are reached only through their getters under property access. Where they sit in
	 * the class does not affect the mapping.
	 */
	private Date open_;
	private String assigneeName;
	private String assigneeDeptName;

}
