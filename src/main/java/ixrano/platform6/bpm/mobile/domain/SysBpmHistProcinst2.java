package ixrano.platform6.bpm.mobile.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
* @Description:
* 采用Jpa方式映射流程实例历史表 SYS_BPM_HIST_PROCINST。
*/
@Entity(name = "SysBpmHistProcinst")
@Table(name = "SYS_BPM_HIST_PROCINST")
public class SysBpmHistProcinst2 implements Serializable{
    /**
     * Keep this value fixed so that instances serialized earlier still deserialize. Changing it
     * makes those stored or transferred forms unreadable.
     */
    private static final long serialVersionUID = -93387680489593801L;
    /*流程实例数据库ID*/
    private String dbid_;
    /*流程实例ID*/
    private String id_;
    /*流程定义ID*/
    private String procdefid_;
    /*开始时间*/
    private Date start_;
    /*结束时间*/
    private Date end_;
    /*状态*/
    private String state_;
    /*表单编号*/
    private String formid_;
    /*标题*/
    private String title_;
    /*发起者*/
    private String userid_;
    /*发起者部门*/
    private String deptid_;
    /*业务处理状态*/
    private String businessstate_;
    /*流程实例的活动*/
    private String activityalias_;
    /*数据库最后更新时间*/
    private Date lastupdatedate_;
    /*版本号*/
    private BigDecimal dbversion_;
    /*关键字*/
    private String key_;
    /*工作流历史数据持续*/
    private BigDecimal duration_;
    /*最后的活动节点*/
    private String endactivity_;
    /*最后的活动节点的下一步活动*/
    private BigDecimal nextidx_;
    /*服务名称*/
    private String serviceName;

    @Id
    @Column(name = "DBID_", unique = false, nullable = false)
    public String getDbid_() {
        return dbid_;
    }

    public void setDbid_(String dbid_) {
        this.dbid_ = dbid_;
    }
    /**
     * Property names used in queries come from the getter names, including the trailing
     * underscore. For example, getId_ gives id_ and getProcdefid_ gives procdefid_. Renaming a
     * getter renames the property.
     */
    @Column(name = "ID_", unique = false, nullable = true,length = 255)
    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }
    @Column(name = "PROCDEFID_", unique = false, nullable = true,length = 255)
    public String getProcdefid_() {
        return procdefid_;
    }

    public void setProcdefid_(String procdefid_) {
        this.procdefid_ = procdefid_;
    }
    @Column(name = "START_", unique = false, nullable = true)
    public Date getStart_() {
        return start_;
    }

    public void setStart_(Date start_) {
        this.start_ = start_;
    }
    @Column(name = "END_", unique = false, nullable = true)
    public Date getEnd_() {
        return end_;
    }

    public void setEnd_(Date end_) {
        this.end_ = end_;
    }
    @Column(name = "STATE_", unique = false, nullable = true,length = 255)
    public String getState_() {
        return state_;
    }

    public void setState_(String state_) {
        this.state_ = state_;
    }
    @Column(name = "FORMID_", unique = false, nullable = true,length = 50)
    public String getFormid_() {
        return formid_;
    }

    public void setFormid_(String formid_) {
        this.formid_ = formid_;
    }
    @Column(name = "TITLE_", unique = false, nullable = true,length = 255)
    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }
    @Column(name = "USERID_", unique = false, nullable = true,length = 255)
    public String getUserid_() {
        return userid_;
    }

    public void setUserid_(String userid_) {
        this.userid_ = userid_;
    }
    @Column(name = "DEPTID_", unique = false, nullable = true,length = 255)
    public String getDeptid_() {
        return deptid_;
    }

    public void setDeptid_(String deptid_) {
        this.deptid_ = deptid_;
    }
    @Column(name = "BUSINESSSTATE_", unique = false, nullable = true,length = 255)
    public String getBusinessstate_() {
        return businessstate_;
    }

    public void setBusinessstate_(String businessstate_) {
        this.businessstate_ = businessstate_;
    }
    /**
     * This column allows up to 4000 characters, unlike the other strings here, which allow 255 or
     * 50.
     */
    @Column(name = "ACTIVITYALIAS_", unique = false, nullable = true,length = 4000)
    public String getActivityalias_() {
        return activityalias_;
    }

    public void setActivityalias_(String activityalias_) {
        this.activityalias_ = activityalias_;
    }
    /**
     * The property is lastupdatedate_ but the column is LAST_UPDATE_DATE_, so queries and SQL use
     * different names for it.
     */
    @Column(name = "LAST_UPDATE_DATE_", unique = false, nullable = true)
    public Date getLastupdatedate_() {
        return lastupdatedate_;
    }

    public void setLastupdatedate_(Date lastupdatedate_) {
        this.lastupdatedate_ = lastupdatedate_;
    }
    /**
     * JPA never reads or writes the values from here on. After a load they stay null until code
     * sets them, and changes to them are not saved.
     */
    @Transient
    public BigDecimal getDbversion_() {
        return dbversion_;
    }

    public void setDbversion_(BigDecimal dbversion_) {
        this.dbversion_ = dbversion_;
    }
    @Transient
    public String getKey_() {
        return key_;
    }

    public void setKey_(String key_) {
        this.key_ = key_;
    }
    @Transient
    public BigDecimal getDuration_() {
        return duration_;
    }

    public void setDuration_(BigDecimal duration_) {
        this.duration_ = duration_;
    }

    @Transient
    public String getEndactivity_() {
        return endactivity_;
    }

    public void setEndactivity_(String endactivity_) {
        this.endactivity_ = endactivity_;
    }
    @Transient
    public BigDecimal getNextidx_() {
        return nextidx_;
    }

    public void setNextidx_(BigDecimal nextidx_) {
        this.nextidx_ = nextidx_;
    }

    @Transient
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
