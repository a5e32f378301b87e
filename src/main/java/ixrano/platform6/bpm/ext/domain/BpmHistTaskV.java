/*
 * Maps each row of BPM_HIST_TASK_V to a JPA entity. Its state is read and written only through
 * getter/setter pairs, because the @Id on a getter puts the whole entity on property access. Each
 * persistent getter names its column, so a loaded instance carries a task's ids, people, status
 * codes, dates and numbers as plain Strings, Dates and BigDecimals. The two name properties and
 * three log descriptors are marked @Transient and never reach the database. Callers must fill the
 * name pair themselves after loading. Implementing Serializable lets instances go through standard
 * Java serialization.
 */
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

@Entity
@Table(name = "BPM_HIST_TASK_V")
public class BpmHistTaskV implements Serializable {

	/**
	 * Fields carry no mapping annotations: JPA reaches them only through the annotated getters
	 * below. A new column therefore needs an annotated getter plus a setter of the same property
	 * name, not an annotated field.
	 */
	private static final long serialVersionUID = 1L;
	//流程工作项ID
	private String dbid_;
	//数据库版本
	private BigDecimal  dbversion_;
	//流程执行ID
	private String execution_;
	//工作项状态
	private String outcome_;
	//参与者编码
	private String assignee_;
	//工作项级别
	private BigDecimal  priority_;
	//工作项状态
	private String state_;
	//工作项创建日期
	private Date create_;
	//工作项结束日期
	private Date end_;

	/**
	 * Mapped to OPEN_ by a getter placed after the log descriptors, not beside the other dates.
	 * JPA pairs accessors by name, not by position, so this placement has no effect on the
	 * mapping.
	 */
	private Date open_;

	//工作项持续时间
	private BigDecimal duration_;
	
	/**
	 * Numeric columns here all use BigDecimal rather than a primitive. A null in the database then
	 * stays null instead of failing, and no precision is lost on load.
	 */
	private BigDecimal  nextidx_;
	
	private String supertask_;
	
	private String task_order_;
	
	private String take_state_;
	//流程实例ID
	private String procinst_;
	
	private String descr_;

	//是否暂停
	private String susphiststate_;
	//任务类型
	private String task_type_;
	//流程定义编码
	private String task_b_id_;
	//工作项标题
	private String task_title_;
	//发起人
	private String task_senduser_;
	//发起人部门编码
	private String task_senddept_;
	//表单编码
	private String form_;
	//流程定义名称
	private String process_def_name_;
	//是否完成
	private String task_finished_;
	//工作项状态
	private String task_state_;
	//任务名称
	private String task_name_;
	//流程历史活动ID
	private String hisactinst_;
	//工作项类型
	private String workhand_type_;
	//指派人
	private String workhand_user_;
	//应用ID
	private String app_id_;
	//处理人部门编码
	private String assignee_dept_;
	//处理人岗位编码（处理人在处理部门的岗位）
	private String assignee_position_;
	//处理人姓名
	private String assigneeName;
	//处理人部门名
	private String assigneeDeptName;

	@Id
	@Column(name = "DBID_",nullable = false)
	public String getDbid_() {
		return dbid_;
	}

	public void setDbid_(String dbid_) {
		this.dbid_ = dbid_;
	}
	/**
	 * Besides the key, this is the only column declared non-null. An insert therefore needs it
	 * set, while every other property may be left null.
	 */
	@Column(name = "DBVERSION_" , nullable = false)
	public BigDecimal getDbversion_() {
		return dbversion_;
	}

	public void setDbversion_(BigDecimal dbversion_) {
		this.dbversion_ = dbversion_;
	}
	@Column(name = "EXECUTION_" ,length=255)
	public String getExecution_() {
		return execution_;
	}

	public void setExecution_(String execution_) {
		this.execution_ = execution_;
	}
	@Column(name = "OUTCOME_" ,length=255)
	public String getOutcome_() {
		return outcome_;
	}

	public void setOutcome_(String outcome_) {
		this.outcome_ = outcome_;
	}
	@Column(name = "ASSIGNEE_" ,length=255)
	public String getAssignee_() {
		return assignee_;
	}

	public void setAssignee_(String assignee_) {
		this.assignee_ = assignee_;
	}
	/**
	 * Numeric, so no length is given. For the string getters without one, such as SUPERTASK_ and
	 * PROCINST_, JPA's default length of 255 applies to schema generation.
	 */
	@Column(name = "PRIORITY_")
	public BigDecimal getPriority_() {
		return priority_;
	}

	public void setPriority_(BigDecimal priority_) {
		this.priority_ = priority_;
	}
	@Column(name = "STATE_" ,length=255)
	public String getState_() {
		return state_;
	}

	public void setState_(String state_) {
		this.state_ = state_;
	}
	@Column(name = "CREATE_")
	public Date getCreate_() {
		return create_;
	}

	public void setCreate_(Date create_) {
		this.create_ = create_;
	}
	@Column(name = "END_")
	public Date getEnd_() {
		return end_;
	}

	public void setEnd_(Date end_) {
		this.end_ = end_;
	}
	@Column(name = "DURATION_")
	public BigDecimal getDuration_() {
		return duration_;
	}

	public void setDuration_(BigDecimal duration_) {
		this.duration_ = duration_;
	}
	@Column(name = "NEXTIDX_")
	public BigDecimal getNextidx_() {
		return nextidx_;
	}

	public void setNextidx_(BigDecimal nextidx_) {
		this.nextidx_ = nextidx_;
	}
	@Column(name = "SUPERTASK_")
	public String getSupertask_() {
		return supertask_;
	}

	public void setSupertask_(String supertask_) {
		this.supertask_ = supertask_;
	}
	@Column(name = "TASK_ORDER_" ,length=255)
	public String getTask_order_() {
		return task_order_;
	}

	public void setTask_order_(String task_order_) {
		this.task_order_ = task_order_;
	}
	@Column(name = "TAKE_STATE_" ,length=255)
	public String getTake_state_() {
		return take_state_;
	}

	public void setTake_state_(String take_state_) {
		this.take_state_ = take_state_;
	}
	@Column(name = "PROCINST_")
	public String getProcinst_() {
		return procinst_;
	}

	public void setProcinst_(String procinst_) {
		this.procinst_ = procinst_;
	}
	@Column(name = "DESCR_")
	public String getDescr_() {
		return descr_;
	}

	public void setDescr_(String descr_) {
		this.descr_ = descr_;
	}
	@Column(name = "SUSPHISTSTATE_" ,length=255)
	public String getSusphiststate_() {
		return susphiststate_;
	}

	public void setSusphiststate_(String susphiststate_) {
		this.susphiststate_ = susphiststate_;
	}
	@Column(name = "TASK_TYPE_" ,length=255)
	public String getTask_type_() {
		return task_type_;
	}

	public void setTask_type_(String task_type_) {
		this.task_type_ = task_type_;
	}
	@Column(name = "TASK_B_ID_" ,length=255)
	public String getTask_b_id_() {
		return task_b_id_;
	}

	public void setTask_b_id_(String task_b_id_) {
		this.task_b_id_ = task_b_id_;
	}
	@Column(name = "TASK_TITLE_" ,length=255)
	public String getTask_title_() {
		return task_title_;
	}

	public void setTask_title_(String task_title_) {
		this.task_title_ = task_title_;
	}
	@Column(name = "TASK_SENDUSER_" ,length=255)
	public String getTask_senduser_() {
		return task_senduser_;
	}

	public void setTask_senduser_(String task_senduser_) {
		this.task_senduser_ = task_senduser_;
	}
	@Column(name = "TASK_SENDDEPT_" ,length=255)
	public String getTask_senddept_() {
		return task_senddept_;
	}

	public void setTask_senddept_(String task_senddept_) {
		this.task_senddept_ = task_senddept_;
	}
	@Column(name = "FORM_" ,length=255)
	public String getForm_() {
		return form_;
	}

	public void setForm_(String form_) {
		this.form_ = form_;
	}
	@Column(name = "PROCESS_DEF_NAME_" ,length=255)
	public String getProcess_def_name_() {
		return process_def_name_;
	}

	public void setProcess_def_name_(String process_def_name_) {
		this.process_def_name_ = process_def_name_;
	}
	@Column(name = "TASK_FINISHED_" ,length=255)
	public String getTask_finished_() {
		return task_finished_;
	}

	public void setTask_finished_(String task_finished_) {
		this.task_finished_ = task_finished_;
	}
	@Column(name = "TASK_STATE_" ,length=255)
	public String getTask_state_() {
		return task_state_;
	}

	public void setTask_state_(String task_state_) {
		this.task_state_ = task_state_;
	}
	@Column(name = "TASK_NAME_" ,length=255)
	public String getTask_name_() {
		return task_name_;
	}

	public void setTask_name_(String task_name_) {
		this.task_name_ = task_name_;
	}
	@Column(name = "HISACTINST_")
	public String getHisactinst_() {
		return hisactinst_;
	}

	public void setHisactinst_(String hisactinst_) {
		this.hisactinst_ = hisactinst_;
	}
	@Column(name = "WORKHAND_TYPE_" ,length=255)
	public String getWorkhand_type_() {
		return workhand_type_;
	}

	public void setWorkhand_type_(String workhand_type_) {
		this.workhand_type_ = workhand_type_;
	}
	@Column(name = "WORKHAND_USER_" ,length=255)
	public String getWorkhand_user_() {
		return workhand_user_;
	}

	public void setWorkhand_user_(String workhand_user_) {
		this.workhand_user_ = workhand_user_;
	}
	@Column(name = "APP_ID_" ,length=255)
	public String getApp_id_() {
		return app_id_;
	}

	public void setApp_id_(String app_id_) {
		this.app_id_ = app_id_;
	}
	@Column(name = "ASSIGNEE_DEPT_" ,length=255)
	public String getAssignee_dept_() {
		return assignee_dept_;
	}

	public void setAssignee_dept_(String assignee_dept_) {
		this.assignee_dept_ = assignee_dept_;
	}
	/**
	 * Read-only mapping: the value is loaded on select but left out of every INSERT and UPDATE
	 * this entity issues. Calling the setter therefore changes only the in-memory copy.
	 */
	@Column(name = "ASSIGNEE_POSITION_" ,length=255, insertable=false, updatable=false)
	public String getAssignee_position_() {
		return assignee_position_;
	}

	public void setAssignee_position_(String assignee_position_) {
		this.assignee_position_ = assignee_position_;
	}




	@Transient
	public String getLogFormName(){
		return "流程工作项信息";
	}

	@Transient
	public String getLogTitle(){
		return "BPMHISTTASK";
	}

	/**
	 * Always system_manage for this entity, whatever the row holds.
	 */
	@Transient
	public PlatformConstant.LogType getLogType(){
		return PlatformConstant.LogType.system_manage;
	}

	@Column(name = "OPEN_")
	public Date getOpen_() {
		return open_;
	}

	public void setOpen_(Date open_) {
		this.open_ = open_;
	}

	/**
	 * Not a column: it is null after every load until some code sets it. It is lost again when the
	 * row is reloaded into a new instance.
	 */
	@Transient
	public String getAssigneeName() {
		return assigneeName;
	}

	public void setAssigneeName(String assigneeName) {
		this.assigneeName = assigneeName;
	}

	/**
	 * Same lifecycle as assigneeName: transient, set after loading, never saved.
	 */
	@Transient
	public String getAssigneeDeptName() {
		return assigneeDeptName;
	}

	public void setAssigneeDeptName(String assigneeDeptName) {
		this.assigneeDeptName = assigneeDeptName;
	}
}
