/*
 * Holds one row of task data on top of BeanDTO: identifiers and a version, execution and outcome,
 * assignee and priority, create, open and end dates with a duration, several string state fields,
 * links to a supertask, process instance and hisactinst, sender, dept and app ids, form and
 * mobile-form references, flags, and two finish-time deadlines. Every getter and setter only reads
 * or writes its own field; no field is derived from another and no value is checked, so
 * consistency between related fields is up to the caller. Accessor names keep the trailing
 * underscore (getTask_name_ gives property task_name_), so name-based mapping must use them
 * exactly. The three log overrides return null.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.util.Date;

public class BpmHistTask extends BeanDTO {
    private static final long serialVersionUID = -2498745565979692753L;

    private String dbid_;

    /**
     * Long rather than long, so an unset version is null, not 0.
     */
    private Long dbversion_;

    private String execution_;

    private String outcome_;

    private String assignee_;

    /**
     * Boxed Long, so an unset priority is null; unboxing it into a long throws
     * NullPointerException.
     */
    private Long priority_;

    /**
     * state_, take_state_, task_state_ and task_finished_ are all free Strings with no enum or
     * check, so any value is stored and comparisons need equals.
     */
    private String state_;

    /**
     * create_, end_ and open_ keep the caller's Date objects by reference; mutating a Date
     * obtained from a getter changes this bean.
     */
    private Date create_;

    private Date end_;

    /**
     * Stored as given; nothing recomputes it from create_ and end_, so it can disagree with them.
     */
    private Long duration_;

    private Long nextidx_;

    /**
     * Held as a String rather than a task object, so the bean carries no direct link to another
     * BpmHistTask and resolving it takes a lookup by value.
     */
    private String supertask_;

    /**
     * A String, so if tasks are sorted on it the order is textual: "10" sorts before "9".
     */
    private String task_order_;

    private Date open_;

    private String take_state_;

    /**
     * Links to a process instance only by string value, not by a BpmHistProcinst reference.
     */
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

    /**
     * Same field name as hisactinst in BpmPressTodo; both are plain strings, so any matching
     * between them is by value.
     */
    private String hisactinst_;

    private String workhand_type_;

    /**
     * workhand_type_ and workhand_user_ are separate strings; nothing here keeps them set
     * together.
     */
    private String workhand_user_;

    private String app_id_;

    private String assignee_dept_;

    /**
     * is_readtodo_ and mobile_approval_ are flags kept as Strings, so their allowed values are set
     * by callers, not by this class.
     */
    private String is_readtodo_;

    private String mobile_approval_;

    private String form_url_mobile_;

    /**
     * form_, form_url_mobile_ and form_code_ are independent strings; setting one does not update
     * the others.
     */
    private String form_code_;

    /**
     * The two deadline dates are not checked against create_ or end_, nor against each other.
     */
    private Date reasonable_finish_time_;

    private Date warning_finish_time_;

    public String getDbid_() {
        return dbid_;
    }

    public void setDbid_(String dbid_) {
        this.dbid_ = dbid_;
    }

    public Long getDbversion_() {
        return dbversion_;
    }

    public void setDbversion_(Long dbversion_) {
        this.dbversion_ = dbversion_;
    }

    public String getExecution_() {
        return execution_;
    }

    public void setExecution_(String execution_) {
        this.execution_ = execution_;
    }

    public String getOutcome_() {
        return outcome_;
    }

    public void setOutcome_(String outcome_) {
        this.outcome_ = outcome_;
    }

    public String getAssignee_() {
        return assignee_;
    }

    public void setAssignee_(String assignee_) {
        this.assignee_ = assignee_;
    }

    public Long getPriority_() {
        return priority_;
    }

    public void setPriority_(Long priority_) {
        this.priority_ = priority_;
    }

    public String getState_() {
        return state_;
    }

    public void setState_(String state_) {
        this.state_ = state_;
    }

    public Date getCreate_() {
        return create_;
    }

    public void setCreate_(Date create_) {
        this.create_ = create_;
    }

    public Date getEnd_() {
        return end_;
    }

    public void setEnd_(Date end_) {
        this.end_ = end_;
    }

    public Long getDuration_() {
        return duration_;
    }

    public void setDuration_(Long duration_) {
        this.duration_ = duration_;
    }

    public Long getNextidx_() {
        return nextidx_;
    }

    public void setNextidx_(Long nextidx_) {
        this.nextidx_ = nextidx_;
    }

    public String getSupertask_() {
        return supertask_;
    }

    public void setSupertask_(String supertask_) {
        this.supertask_ = supertask_;
    }

    public String getTask_order_() {
        return task_order_;
    }

    public void setTask_order_(String task_order_) {
        this.task_order_ = task_order_;
    }

    public Date getOpen_() {
        return open_;
    }

    public void setOpen_(Date open_) {
        this.open_ = open_;
    }

    public String getTake_state_() {
        return take_state_;
    }

    public void setTake_state_(String take_state_) {
        this.take_state_ = take_state_;
    }

    public String getProcinst_() {
        return procinst_;
    }

    public void setProcinst_(String procinst_) {
        this.procinst_ = procinst_;
    }

    public String getDescr_() {
        return descr_;
    }

    public void setDescr_(String descr_) {
        this.descr_ = descr_;
    }

    public String getSusphiststate_() {
        return susphiststate_;
    }

    public void setSusphiststate_(String susphiststate_) {
        this.susphiststate_ = susphiststate_;
    }

    public String getTask_type_() {
        return task_type_;
    }

    public void setTask_type_(String task_type_) {
        this.task_type_ = task_type_;
    }

    public String getTask_b_id_() {
        return task_b_id_;
    }

    public void setTask_b_id_(String task_b_id_) {
        this.task_b_id_ = task_b_id_;
    }

    public String getTask_title_() {
        return task_title_;
    }

    public void setTask_title_(String task_title_) {
        this.task_title_ = task_title_;
    }

    public String getTask_senduser_() {
        return task_senduser_;
    }

    public void setTask_senduser_(String task_senduser_) {
        this.task_senduser_ = task_senduser_;
    }

    public String getTask_senddept_() {
        return task_senddept_;
    }

    public void setTask_senddept_(String task_senddept_) {
        this.task_senddept_ = task_senddept_;
    }

    public String getForm_() {
        return form_;
    }

    public void setForm_(String form_) {
        this.form_ = form_;
    }

    public String getProcess_def_name_() {
        return process_def_name_;
    }

    public void setProcess_def_name_(String process_def_name_) {
        this.process_def_name_ = process_def_name_;
    }

    public String getTask_finished_() {
        return task_finished_;
    }

    public void setTask_finished_(String task_finished_) {
        this.task_finished_ = task_finished_;
    }

    public String getTask_state_() {
        return task_state_;
    }

    public void setTask_state_(String task_state_) {
        this.task_state_ = task_state_;
    }

    public String getTask_name_() {
        return task_name_;
    }

    public void setTask_name_(String task_name_) {
        this.task_name_ = task_name_;
    }

    public String getHisactinst_() {
        return hisactinst_;
    }

    public void setHisactinst_(String hisactinst_) {
        this.hisactinst_ = hisactinst_;
    }

    public String getWorkhand_type_() {
        return workhand_type_;
    }

    public void setWorkhand_type_(String workhand_type_) {
        this.workhand_type_ = workhand_type_;
    }

    public String getWorkhand_user_() {
        return workhand_user_;
    }

    public void setWorkhand_user_(String workhand_user_) {
        this.workhand_user_ = workhand_user_;
    }

    public String getApp_id_() {
        return app_id_;
    }

    public void setApp_id_(String app_id_) {
        this.app_id_ = app_id_;
    }

    public String getAssignee_dept_() {
        return assignee_dept_;
    }

    public void setAssignee_dept_(String assignee_dept_) {
        this.assignee_dept_ = assignee_dept_;
    }

    public String getIs_readtodo_() {
        return is_readtodo_;
    }

    public void setIs_readtodo_(String is_readtodo_) {
        this.is_readtodo_ = is_readtodo_;
    }

    public String getMobile_approval_() {
        return mobile_approval_;
    }

    public void setMobile_approval_(String mobile_approval_) {
        this.mobile_approval_ = mobile_approval_;
    }

    public String getForm_url_mobile_() {
        return form_url_mobile_;
    }

    public void setForm_url_mobile_(String form_url_mobile_) {
        this.form_url_mobile_ = form_url_mobile_;
    }

    public String getForm_code_() {
        return form_code_;
    }

    public void setForm_code_(String form_code_) {
        this.form_code_ = form_code_;
    }

    public Date getReasonable_finish_time_() {
        return reasonable_finish_time_;
    }

    public void setReasonable_finish_time_(Date reasonable_finish_time_) {
        this.reasonable_finish_time_ = reasonable_finish_time_;
    }

    public Date getWarning_finish_time_() {
        return warning_finish_time_;
    }

    public void setWarning_finish_time_(Date warning_finish_time_) {
        this.warning_finish_time_ = warning_finish_time_;
    }

    /**
     * Static, so the serialization version constant can be read without an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * All three log overrides return null, so code that reads this bean's log form name, title or
     * type through BeanDTO gets null and has to handle it.
     */
    @Override
    public String getLogFormName() {
        return null;
    }

    @Override
    public String getLogTitle() {
        return null;
    }

    @Override
    public PlatformConstant.LogType getLogType() {
        return null;
    }
}
