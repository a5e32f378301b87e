/*
 * Holds one trail step as a mutable JavaBean in which every field has a getter and setter that
 * store and return the value unchecked. The fields fall into groups: ids tying the step to its
 * process instance, activity and task; the current and previous activity; the assignee, sender and
 * operator as id and name pairs; three Date times; text forms of times and the operation; and four
 * Date bounds for searching. Text forms are separate fields, and nothing here derives them from
 * the Dates or keeps them in step.
 */
package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * One step of the approval trail of a process instance, copied property by property from and to the
 * engine's track record (the shared properties keep the record's names and types), plus display text
 * (iTime, oTime, eTime, opType, useTime, dayName, timeName) and the time ranges used as search filters.
 */
public class TrackVo implements Serializable {

    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String dbid;
    private String processInstanceId;
    private String historyActivityInstanceId;
    private String historyTaskDbid;
    /**
     * Current and previous activity each come as a label and a name; they are separate strings, so
     * a copy must carry both.
     */
    private String currentActiveLabel;
    private String currentActiveName;
    private String preActiveLabel;
    private String preActiveName;
    /**
     * Assignee, sender (send*) and operator (operate*) each come as user and department id plus
     * name; names are not looked up from ids here, so they are only as current as whoever set
     * them.
     */
    private String assigneeId;
    private String assigneeName;
    private String assigneeDeptId;
    private String assigneeDeptName;
    /**
     * intoTime, openTime and endTime are mutable Dates returned by reference; their text forms
     * iTime, oTime and eTime are separate fields.
     */
    private Date intoTime;
    private Date openTime;
    private Date endTime;
    /**
     * These codes are free strings; no values are checked or enumerated here, so any string,
     * including null, is accepted.
     */
    private String ideaType;
    private String compelManner;
    private String displayStyle;
    private String sendType;
    private String sendUserId;
    private String sendUserName;
    private String sendDeptId;
    private String sendDeptName;
    private String operateType;
    private String operateUserId;
    private String operateUserName;
    private String operateDeptId;
    private String operateDeptName;
    /**
     * The operator has a position id but no position name field.
     */
    private String operatePositionId;
    /**
     * comment and message are separate strings with no length check here.
     */
    private String comment;
    private String message;
    private String targetuser;
    /** arrival time as text */
    private String iTime;
    /** open time as text */
    private String oTime;
    /** end time as text */
    private String eTime;
    /** operation result as text */
    private String opType;
    /** time spent as text */
    private String useTime;
    /** day of the end time: "今天", "昨天" or yyyy-MM-dd */
    private String dayName;
    /** end time of day, HH:mm:ss */
    private String timeName;
    /** search filter: open time from */
    private Date openTimeBegin;
    /** search filter: open time to */
    private Date openTimeEnd;
    /** search filter: end time from */
    private Date endTimeBegin;
    /** search filter: end time to */
    private Date endTimeEnd;

    /**
     * All fields start null, so every filter and text form is absent until set.
     */
    public TrackVo() {
    }

    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getHistoryActivityInstanceId() {
        return historyActivityInstanceId;
    }

    public void setHistoryActivityInstanceId(String historyActivityInstanceId) {
        this.historyActivityInstanceId = historyActivityInstanceId;
    }

    public String getHistoryTaskDbid() {
        return historyTaskDbid;
    }

    public void setHistoryTaskDbid(String historyTaskDbid) {
        this.historyTaskDbid = historyTaskDbid;
    }

    public String getCurrentActiveLabel() {
        return currentActiveLabel;
    }

    public void setCurrentActiveLabel(String currentActiveLabel) {
        this.currentActiveLabel = currentActiveLabel;
    }

    public String getCurrentActiveName() {
        return currentActiveName;
    }

    public void setCurrentActiveName(String currentActiveName) {
        this.currentActiveName = currentActiveName;
    }

    public String getPreActiveLabel() {
        return preActiveLabel;
    }

    public void setPreActiveLabel(String preActiveLabel) {
        this.preActiveLabel = preActiveLabel;
    }

    public String getPreActiveName() {
        return preActiveName;
    }

    public void setPreActiveName(String preActiveName) {
        this.preActiveName = preActiveName;
    }

    public String getAssigneeId() {
        return assigneeId;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public String getAssigneeDeptId() {
        return assigneeDeptId;
    }

    public void setAssigneeDeptId(String assigneeDeptId) {
        this.assigneeDeptId = assigneeDeptId;
    }

    public String getAssigneeDeptName() {
        return assigneeDeptName;
    }

    public void setAssigneeDeptName(String assigneeDeptName) {
        this.assigneeDeptName = assigneeDeptName;
    }

    public Date getIntoTime() {
        return intoTime;
    }

    public void setIntoTime(Date intoTime) {
        this.intoTime = intoTime;
    }

    /**
     * Returns the stored Date itself, so calling setTime on the result changes this step.
     */
    public Date getOpenTime() {
        return openTime;
    }

    public void setOpenTime(Date openTime) {
        this.openTime = openTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getIdeaType() {
        return ideaType;
    }

    public void setIdeaType(String ideaType) {
        this.ideaType = ideaType;
    }

    public String getCompelManner() {
        return compelManner;
    }

    public void setCompelManner(String compelManner) {
        this.compelManner = compelManner;
    }

    public String getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(String displayStyle) {
        this.displayStyle = displayStyle;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getSendDeptId() {
        return sendDeptId;
    }

    public void setSendDeptId(String sendDeptId) {
        this.sendDeptId = sendDeptId;
    }

    public String getSendDeptName() {
        return sendDeptName;
    }

    public void setSendDeptName(String sendDeptName) {
        this.sendDeptName = sendDeptName;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getOperateUserId() {
        return operateUserId;
    }

    public void setOperateUserId(String operateUserId) {
        this.operateUserId = operateUserId;
    }

    public String getOperateUserName() {
        return operateUserName;
    }

    public void setOperateUserName(String operateUserName) {
        this.operateUserName = operateUserName;
    }

    public String getOperateDeptId() {
        return operateDeptId;
    }

    public void setOperateDeptId(String operateDeptId) {
        this.operateDeptId = operateDeptId;
    }

    public String getOperateDeptName() {
        return operateDeptName;
    }

    public void setOperateDeptName(String operateDeptName) {
        this.operateDeptName = operateDeptName;
    }

    public String getOperatePositionId() {
        return operatePositionId;
    }

    public void setOperatePositionId(String operatePositionId) {
        this.operatePositionId = operatePositionId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the single stored string as is; nothing here splits or validates it.
     */
    public String getTargetuser() {
        return targetuser;
    }

    public void setTargetuser(String targetuser) {
        this.targetuser = targetuser;
    }

    /**
     * The lower-case i after get makes JavaBeans introspection name this property iTime; getITime
     * would instead give ITime, since two leading capitals are kept, and copying by property name
     * would then miss it. getoTime and geteTime below follow the same rule.
     */
    public String getiTime() {
        return iTime;
    }

    public void setiTime(String iTime) {
        this.iTime = iTime;
    }

    /**
     * Property oTime, by the rule at getiTime.
     */
    public String getoTime() {
        return oTime;
    }

    public void setoTime(String oTime) {
        this.oTime = oTime;
    }

    /**
     * Property name is eTime by the same rule as getiTime; it holds the end time as text, while
     * getEndTime returns the Date.
     */
    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    /**
     * useTime is text only; there is no numeric duration field here, so any arithmetic on time
     * spent must start from the Date fields.
     */
    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getTimeName() {
        return timeName;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }

    /**
     * Each search bound is an independent Date and may be null; nothing here checks that
     * openTimeBegin is not after openTimeEnd, or endTimeBegin after endTimeEnd.
     */
    public Date getOpenTimeBegin() {
        return openTimeBegin;
    }

    public void setOpenTimeBegin(Date openTimeBegin) {
        this.openTimeBegin = openTimeBegin;
    }

    public Date getOpenTimeEnd() {
        return openTimeEnd;
    }

    public void setOpenTimeEnd(Date openTimeEnd) {
        this.openTimeEnd = openTimeEnd;
    }

    public Date getEndTimeBegin() {
        return endTimeBegin;
    }

    public void setEndTimeBegin(Date endTimeBegin) {
        this.endTimeBegin = endTimeBegin;
    }

    public Date getEndTimeEnd() {
        return endTimeEnd;
    }

    /**
     * Stores the given Date object, not a copy, so later changes by the caller to that Date change
     * this filter.
     */
    public void setEndTimeEnd(Date endTimeEnd) {
        this.endTimeEnd = endTimeEnd;
    }
}
