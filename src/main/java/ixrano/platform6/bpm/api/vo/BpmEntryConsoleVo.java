/*
 * Holds one console row as a mutable JavaBean: each column has a field with a getter and setter
 * that store and return the value as given, with no checks, defaults or derived values. Dates and
 * numbers keep their library types, so any formatting is left to callers. Nothing ties duration to
 * startdate; each is set on its own.
 */
package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Row of the process instance console (BPM_ENTRY_CONSOLE_V) as returned to callers; userid and deptid may carry display names.
 */
public class BpmEntryConsoleVo implements Serializable {

    /**
     * Java serialization compares this value on read, so changing it breaks reading instances
     * serialized before the change.
     */
    private static final long serialVersionUID = 1L;

    private String entryid;
    private String entryname;
    private String pdid;
    private String definename;
    private String deployment;
    private String state;
    private String userid;
    private String deptid;
    /**
     * Date is mutable and the getter hands out this same object, so a caller that calls setTime on
     * it changes this row too.
     */
    private Date startdate;
    /**
     * Exact decimal value; compare with compareTo, because equals treats 2.0 and 2.00 as
     * different.
     */
    private BigDecimal duration;
    private String businessName;
    private String activityName;

    /**
     * The no-argument constructor leaves every field null, so a row starts empty until its setters
     * run.
     */
    public BpmEntryConsoleVo() {
    }

    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    public String getEntryname() {
        return entryname;
    }

    public void setEntryname(String entryname) {
        this.entryname = entryname;
    }

    public String getPdid() {
        return pdid;
    }

    public void setPdid(String pdid) {
        this.pdid = pdid;
    }

    public String getDefinename() {
        return definename;
    }

    public void setDefinename(String definename) {
        this.definename = definename;
    }

    public String getDeployment() {
        return deployment;
    }

    public void setDeployment(String deployment) {
        this.deployment = deployment;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public BigDecimal getDuration() {
        return duration;
    }

    public void setDuration(BigDecimal duration) {
        this.duration = duration;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
