/*
 * Holds one activity-history entry as a mutable JavaBean; the Date and Long fields and their text
 * forms (sTime, eTime, consumeTime) are separate fields that nothing here keeps in step, so
 * whoever sets one must set the other.
 */
package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * History of one activity instance, with start/end times also as text and the consumed time.
 */
public class HistoryActivityVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dbid;
    private String activityName;
    private String alias;
    private String executionId;
    private Date startTime;
    private Date endTime;
    /**
     * Long, so null means no value; unboxing a null into a long throws NullPointerException.
     */
    private Long duration;
    /** start time as text */
    private String sTime;
    /** end time as text */
    private String eTime;
    /** duration as text */
    private String consumeTime;

    public HistoryActivityVo() {
    }

    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the stored mutable Date, so changes made through it reach this entry.
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /**
     * The lower-case s after get makes JavaBeans introspection report the property as sTime;
     * renamed getSTime it would become STime, because two leading capitals are kept, and lookups
     * by the name sTime would miss it.
     */
    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    /**
     * Same naming rule as getsTime: this getter yields the property eTime.
     */
    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }
}
