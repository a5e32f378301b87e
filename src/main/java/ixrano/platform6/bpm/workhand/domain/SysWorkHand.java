/*
 * Maps one SYS_WORK_HAND row to a JPA entity that extends BeanBase. Persisted columns hold the
 * owner, the receiver, their departments, the dates and the flags. The *Name properties are
 * @Transient, so they are empty after a load until a service fills them. The last three getters
 * give the entity's own fallback values for the log form name, log title and log type, and hide
 * them from JSON.
 */
package ixrano.platform6.bpm.workhand.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import ixrano.platform6.core.domain.BeanBase;
import ixrano.platform6.core.properties.PlatformConstant;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Work hand-over (SYS_WORK_HAND): the owner's work goes to the receiver from handEffectiveDate until
 * backDate. handAcceptedTask "1" also moves the current to-dos; validFlag "0" cancelled, "1" valid,
 * "2" valid and shown. The *Name properties are display names filled by the services.
 */
@Entity
@Table(name = "SYS_WORK_HAND")
public class SysWorkHand extends BeanBase {

    /**
     * Keep this value as it is so that instances serialized earlier can still be read back.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String workOwnerId;
    private String workOwnerName;
    private String workOwnerDeptId;
    private String workOwnerDeptName;
    private String receptUserId;
    private String receptUserName;
    private String receptDeptId;
    private String receptDeptName;
    private Date handDate;
    private Date handEffectiveDate;
    private Date backDate;
    private String handReason;
    private String handAcceptedTask;
    private String expireAutoCancel;
    private String validFlag;

    /**
     * JPA needs this public no-argument constructor to create the entity when it loads a row.
     */
    public SysWorkHand() {
    }

    @Id
    @Column(name = "ID", nullable = false, length = 50)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Column(name = "WORK_OWNER_ID", length = 50)
    public String getWorkOwnerId() {
        return workOwnerId;
    }

    public void setWorkOwnerId(String workOwnerId) {
        this.workOwnerId = workOwnerId;
    }

    /**
     * Nothing reads or writes this value to the table, so it only lives in memory, for example in
     * a JSON response.
     */
    @Transient
    public String getWorkOwnerName() {
        return workOwnerName;
    }

    public void setWorkOwnerName(String workOwnerName) {
        this.workOwnerName = workOwnerName;
    }

    @Column(name = "WORK_OWNER_DEPT_ID", length = 50)
    public String getWorkOwnerDeptId() {
        return workOwnerDeptId;
    }

    public void setWorkOwnerDeptId(String workOwnerDeptId) {
        this.workOwnerDeptId = workOwnerDeptId;
    }

    @Transient
    public String getWorkOwnerDeptName() {
        return workOwnerDeptName;
    }

    public void setWorkOwnerDeptName(String workOwnerDeptName) {
        this.workOwnerDeptName = workOwnerDeptName;
    }

    @Column(name = "RECEPT_USER_ID", length = 50)
    public String getReceptUserId() {
        return receptUserId;
    }

    public void setReceptUserId(String receptUserId) {
        this.receptUserId = receptUserId;
    }

    @Transient
    public String getReceptUserName() {
        return receptUserName;
    }

    public void setReceptUserName(String receptUserName) {
        this.receptUserName = receptUserName;
    }

    @Column(name = "RECEPT_DEPT_ID", length = 50)
    public String getReceptDeptId() {
        return receptDeptId;
    }

    public void setReceptDeptId(String receptDeptId) {
        this.receptDeptId = receptDeptId;
    }

    @Transient
    public String getReceptDeptName() {
        return receptDeptName;
    }

    public void setReceptDeptName(String receptDeptName) {
        this.receptDeptName = receptDeptName;
    }

    @Column(name = "HAND_DATE")
    public Date getHandDate() {
        return handDate;
    }

    public void setHandDate(Date handDate) {
        this.handDate = handDate;
    }

    @Column(name = "HAND_EFFECTIVE_DATE")
    public Date getHandEffectiveDate() {
        return handEffectiveDate;
    }

    public void setHandEffectiveDate(Date handEffectiveDate) {
        this.handEffectiveDate = handEffectiveDate;
    }

    @Column(name = "BACK_DATE")
    public Date getBackDate() {
        return backDate;
    }

    public void setBackDate(Date backDate) {
        this.backDate = backDate;
    }

    @Column(name = "HAND_REASON", length = 500)
    public String getHandReason() {
        return handReason;
    }

    public void setHandReason(String handReason) {
        this.handReason = handReason;
    }

    /**
     * The column takes at most two characters, so the flag values are short codes such as "1".
     */
    @Column(name = "HAND_ACCEPTED_TASK", length = 2)
    public String getHandAcceptedTask() {
        return handAcceptedTask;
    }

    public void setHandAcceptedTask(String handAcceptedTask) {
        this.handAcceptedTask = handAcceptedTask;
    }

    @Column(name = "EXPIRE_AUTO_CANCEL", length = 2)
    public String getExpireAutoCancel() {
        return expireAutoCancel;
    }

    public void setExpireAutoCancel(String expireAutoCancel) {
        this.expireAutoCancel = expireAutoCancel;
    }

    /**
     * The column takes at most two characters, which fits the codes "0", "1" and "2".
     */
    @Column(name = "VALID_FLAG", length = 2)
    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    @JsonIgnore
    @Transient
    public String getLogFormName() {
        // A null or empty logFormName from BeanBase falls back to this entity's fixed Chinese
        // label, so an empty value is treated the same as no value.
        return (super.logFormName != null && !super.logFormName.equals("")) ? super.logFormName : "工作移交";
    }

    @JsonIgnore
    @Transient
    public String getLogTitle() {
        // For example, a logTitle of "" or null gives "SYSWORKHAND", while any other text is
        // returned as it is.
        return (super.logTitle != null && !super.logTitle.equals("")) ? super.logTitle : "SYSWORKHAND";
    }

    @JsonIgnore
    @Transient
    public PlatformConstant.LogType getLogType() {
        // This only checks for null: when BeanBase has no logType, the result is system_manage.
        return super.logType != null ? super.logType : PlatformConstant.LogType.system_manage;
    }
}
