/*
 * Holds one row of process-instance data on top of BeanDTO: identifiers and a version, procdefid_
 * and key_, start and end dates with a duration, string state fields, user and dept ids, form
 * references, two finish-time deadlines and a KPI flag. Each getter and setter only reads or
 * writes its own field, and nothing derives one field from another or checks any value. Accessor
 * names keep the trailing underscore (getDbid_ gives the bean property dbid_), so name-based
 * mapping must use them as written. The three log overrides return null.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.util.Date;

public class BpmHistProcinst extends BeanDTO {
    private static final long serialVersionUID = -2498745565979692753L;

    private String dbid_;

    /**
     * Long rather than long, so an unset version reads as null, not 0, and unboxing it then throws
     * NullPointerException.
     */
    private Long dbversion_;

    private String id_;

    private String procdefid_;

    private String key_;

    /**
     * start_ and end_ hold the caller's Date objects by reference; changing a Date after passing
     * it in or getting it out changes this bean too.
     */
    private Date start_;

    private Date end_;

    /**
     * Stored as given; nothing here computes it from start_ and end_, so the three can disagree
     * unless the caller sets them together.
     */
    private Long duration_;

    /**
     * A free-form String, like businessstate_, so any value is accepted and comparisons need
     * equals rather than ==.
     */
    private String state_;

    private String endactivity_;

    private Long nextidx_;

    private String formid_;

    private String title_;

    private String userid_;

    private String deptid_;

    private String businessstate_;

    private String form_code_;

    /**
     * Both deadlines are independent fields; no order between them, or against start_ and end_, is
     * enforced here.
     */
    private Date reasonable_finish_time_;

    private Date warning_finish_time_;

    /**
     * Kept as a String, so which values count as yes or no is decided by callers, not by this
     * class.
     */
    private String is_participate_kpi_; // 绩效管理-实例是否参与考核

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

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getProcdefid_() {
        return procdefid_;
    }

    public void setProcdefid_(String procdefid_) {
        this.procdefid_ = procdefid_;
    }

    public String getKey_() {
        return key_;
    }

    public void setKey_(String key_) {
        this.key_ = key_;
    }

    public Date getStart_() {
        return start_;
    }

    public void setStart_(Date start_) {
        this.start_ = start_;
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

    public String getState_() {
        return state_;
    }

    public void setState_(String state_) {
        this.state_ = state_;
    }

    public String getEndactivity_() {
        return endactivity_;
    }

    public void setEndactivity_(String endactivity_) {
        this.endactivity_ = endactivity_;
    }

    public Long getNextidx_() {
        return nextidx_;
    }

    public void setNextidx_(Long nextidx_) {
        this.nextidx_ = nextidx_;
    }

    public String getFormid_() {
        return formid_;
    }

    public void setFormid_(String formid_) {
        this.formid_ = formid_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public String getUserid_() {
        return userid_;
    }

    public void setUserid_(String userid_) {
        this.userid_ = userid_;
    }

    public String getDeptid_() {
        return deptid_;
    }

    public void setDeptid_(String deptid_) {
        this.deptid_ = deptid_;
    }

    public String getBusinessstate_() {
        return businessstate_;
    }

    public void setBusinessstate_(String businessstate_) {
        this.businessstate_ = businessstate_;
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

    public String getIs_participate_kpi_() {
        return is_participate_kpi_;
    }

    public void setIs_participate_kpi_(String is_participate_kpi_) {
        this.is_participate_kpi_ = is_participate_kpi_;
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
