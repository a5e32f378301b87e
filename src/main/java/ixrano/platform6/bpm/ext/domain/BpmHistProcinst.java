/*
 * Maps one row of the BPM_HIST_PROCINST table to a JPA entity. The mapping annotations sit on the
 * getters, with @Id on getDbid_, so the provider reads and writes state through these accessor
 * pairs; each accessor pair only stores or returns its field. Most getters map a column.
 * activityalias_ and the three log getters are @Transient, so they are never loaded from or
 * written to the table. The log getters also carry @JsonIgnore and return fixed values that do not
 * depend on any field.
 */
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
 * describe:流程实例处理
 * <p/>
 */
@Entity
@Table(name = "BPM_HIST_PROCINST")
public class BpmHistProcinst implements Serializable {

    /**
     * Fixed serialVersionUID: Java serialization checks it on deserialization, and a stream
     * written with a different value fails with InvalidClassException, so change it only when old
     * serialized instances may be dropped.
     */
    private static final long serialVersionUID = -7064667128866047548L;

    private String dbid_;

    /**
     * Mapped with nullable = false, so the row must carry a value here before it is inserted.
     */
    private BigDecimal dbversion_;

    private String id_;

    private String procdefid_;

    private String key_;

    private Date start_;

    private Date end_;

    /**
     * Stored exactly as set; nothing in this class derives it from start_ and end_, so keeping the
     * three consistent is up to the caller.
     */
    private BigDecimal duration_;

    private String state_;

    private String endactivity_;

    private BigDecimal nextidx_;

    /**
     * The only string column declared with length 50 rather than 255, so a longer value may not
     * fit the column.
     */
    private String formid_;

    private String title_;

    private String userid_;

    private String deptid_;

    private String businessstate_;

    /**
     * 当前节点
     */
    private String activityalias_;

    /**
     * 调用service名称
     */
    private String serviceName;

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
        // Setters store the argument unchanged, with no trimming, validation or null check, and do
        // not touch any other field.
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
     * 获取id_
     *
     * @return id_ id_
     */
    @Column(name = "ID_", length = 255)
    public String getId_() {
        return this.id_;
    }

    /**
     * 设置id_
     *
     * @param id_ id_
     */
    public void setId_(String id_) {
        this.id_ = id_;
    }

    /**
     * 获取procdefid_
     *
     * @return procdefid_ procdefid_
     */
    @Column(name = "PROCDEFID_", length = 255)
    public String getProcdefid_() {
        return this.procdefid_;
    }

    /**
     * 设置procdefid_
     *
     * @param procdefid_ procdefid_
     */
    public void setProcdefid_(String procdefid_) {
        this.procdefid_ = procdefid_;
    }

    /**
     * 获取key_
     *
     * @return key_ key_
     */
    @Column(name = "KEY_", length = 255)
    public String getKey_() {
        return this.key_;
    }

    /**
     * 设置key_
     *
     * @param key_ key_
     */
    public void setKey_(String key_) {
        this.key_ = key_;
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
     * 获取endactivity_
     *
     * @return endactivity_ endactivity_
     */
    @Column(name = "ENDACTIVITY_", length = 255)
    public String getEndactivity_() {
        return this.endactivity_;
    }

    /**
     * 设置endactivity_
     *
     * @param endactivity_ endactivity_
     */
    public void setEndactivity_(String endactivity_) {
        this.endactivity_ = endactivity_;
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
     * 获取formid_
     *
     * @return formid_ formid_
     */
    @Column(name = "FORMID_", length = 50)
    public String getFormid_() {
        return this.formid_;
    }

    /**
     * 设置formid_
     *
     * @param formid_ formid_
     */
    public void setFormid_(String formid_) {
        this.formid_ = formid_;
    }

    /**
     * 获取title_
     *
     * @return title_ title_
     */
    @Column(name = "TITLE_", length = 255)
    public String getTitle_() {
        return this.title_;
    }

    /**
     * 设置title_
     *
     * @param title_ title_
     */
    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    /**
     * 获取userid_
     *
     * @return userid_ userid_
     */
    @Column(name = "USERID_", length = 255)
    public String getUserid_() {
        return this.userid_;
    }

    /**
     * 设置userid_
     *
     * @param userid_ userid_
     */
    public void setUserid_(String userid_) {
        this.userid_ = userid_;
    }

    /**
     * 获取deptid_
     *
     * @return deptid_ deptid_
     */
    @Column(name = "DEPTID_", length = 255)
    public String getDeptid_() {
        return this.deptid_;
    }

    /**
     * 设置deptid_
     *
     * @param deptid_ deptid_
     */
    public void setDeptid_(String deptid_) {
        this.deptid_ = deptid_;
    }

    /**
     * 获取businessstate_
     *
     * @return businessstate_ businessstate_
     */
    @Column(name = "BUSINESSSTATE_", length = 255)
    public String getBusinessstate_() {
        return this.businessstate_;
    }

    /**
     * 设置businessstate_
     *
     * @param businessstate_ businessstate_
     */
    public void setBusinessstate_(String businessstate_) {
        this.businessstate_ = businessstate_;
    }


    @JsonIgnore
    @Transient
    public String getLogFormName() {
        // Constant literal, identical for every instance regardless of field values.
        return "\u6d41\u7a0b\u5b9e\u4f8b\u76d1\u63a7\u6a21\u5757";
    }

    @JsonIgnore
    @Transient
    public String getLogTitle() {
        return "BPMHISTPROCINST";
    }

    /**
     * Always reports the system_manage log type, whatever the entity's state.
     */
    @JsonIgnore
    @Transient
    public PlatformConstant.LogType getLogType() {
        return PlatformConstant.LogType.system_manage;
    }

    @Transient
    public String getActivityalias_() {
        return activityalias_;
    }

    public void setActivityalias_(String activityalias_) {
        this.activityalias_ = activityalias_;
    }

    /**
     * Persisted to SERVICENAME_. The getter has no trailing underscore, so the JPA property name
     * is serviceName, and queries must use that spelling rather than the underscore style of the
     * other properties.
     */
    @Column(name = "SERVICENAME_", length = 255)
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
