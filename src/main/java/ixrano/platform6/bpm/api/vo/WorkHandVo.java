/*
 * Holds one hand-over record as a mutable JavaBean in which each field has a getter and setter
 * that store and return the value unchecked. The owner appears as user, department and
 * organization, and the receiver as user and department, each as an id with a display name that
 * nothing here looks up or keeps in step. Flags are strings compared by value, and the three dates
 * are independent Date objects with no ordering enforced between them.
 */
package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Work hand-over (delegation) of a user to a receiver for a period; the value copy of SysWorkHand plus display names.
 */
public class WorkHandVo implements Serializable {

    /**
     * Java serialization checks this value on read, so it must stay fixed for stored instances to
     * load.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String workOwnerId;
    private String workOwnerName;
    private String workOwnerDeptId;
    private String workOwnerDeptName;
    private String workOwnerOrgId;
    private String workOwnerOrgName;
    private String receptUserId;
    private String receptUserName;
    private String receptDeptId;
    private String receptDeptName;
    /**
     * handDate, handEffectiveDate and backDate are separate mutable Dates; nothing here checks
     * that the effective date falls before the back date.
     */
    private Date handDate;
    private Date handEffectiveDate;
    private Date backDate;
    private String handReason;
    /** "1": also hand over the current to-dos */
    private String handAcceptedTask;
    /**
     * Flag stored as text with no values defined here; compare it with equals, since == on strings
     * compares references.
     */
    private String expireAutoCancel;
    /** "0" cancelled, "1" valid, "2" valid and shown */
    private String validFlag;
    /**
     * Extra string with no meaning assigned here; it is stored and returned as given.
     */
    private String attribute01;

    /**
     * All fields start null, including every flag, so flag checks must handle null.
     */
    public WorkHandVo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkOwnerId() {
        return workOwnerId;
    }

    public void setWorkOwnerId(String workOwnerId) {
        this.workOwnerId = workOwnerId;
    }

    public String getWorkOwnerName() {
        return workOwnerName;
    }

    public void setWorkOwnerName(String workOwnerName) {
        this.workOwnerName = workOwnerName;
    }

    public String getWorkOwnerDeptId() {
        return workOwnerDeptId;
    }

    public void setWorkOwnerDeptId(String workOwnerDeptId) {
        this.workOwnerDeptId = workOwnerDeptId;
    }

    public String getWorkOwnerDeptName() {
        return workOwnerDeptName;
    }

    public void setWorkOwnerDeptName(String workOwnerDeptName) {
        this.workOwnerDeptName = workOwnerDeptName;
    }

    public String getWorkOwnerOrgId() {
        return workOwnerOrgId;
    }

    public void setWorkOwnerOrgId(String workOwnerOrgId) {
        this.workOwnerOrgId = workOwnerOrgId;
    }

    public String getWorkOwnerOrgName() {
        return workOwnerOrgName;
    }

    public void setWorkOwnerOrgName(String workOwnerOrgName) {
        this.workOwnerOrgName = workOwnerOrgName;
    }

    public String getReceptUserId() {
        return receptUserId;
    }

    public void setReceptUserId(String receptUserId) {
        this.receptUserId = receptUserId;
    }

    public String getReceptUserName() {
        return receptUserName;
    }

    public void setReceptUserName(String receptUserName) {
        this.receptUserName = receptUserName;
    }

    public String getReceptDeptId() {
        return receptDeptId;
    }

    public void setReceptDeptId(String receptDeptId) {
        this.receptDeptId = receptDeptId;
    }

    public String getReceptDeptName() {
        return receptDeptName;
    }

    public void setReceptDeptName(String receptDeptName) {
        this.receptDeptName = receptDeptName;
    }

    /**
     * Returns the stored Date itself, so calling setTime on the result changes this record.
     */
    public Date getHandDate() {
        return handDate;
    }

    public void setHandDate(Date handDate) {
        this.handDate = handDate;
    }

    public Date getHandEffectiveDate() {
        return handEffectiveDate;
    }

    public void setHandEffectiveDate(Date handEffectiveDate) {
        this.handEffectiveDate = handEffectiveDate;
    }

    public Date getBackDate() {
        return backDate;
    }

    /**
     * Keeps the caller's Date object, so a later change to it by the caller also changes backDate.
     */
    public void setBackDate(Date backDate) {
        this.backDate = backDate;
    }

    public String getHandReason() {
        return handReason;
    }

    public void setHandReason(String handReason) {
        this.handReason = handReason;
    }

    /**
     * Test with "1".equals(getHandAcceptedTask()): written that way, a null flag gives false
     * instead of a NullPointerException.
     */
    public String getHandAcceptedTask() {
        return handAcceptedTask;
    }

    public void setHandAcceptedTask(String handAcceptedTask) {
        this.handAcceptedTask = handAcceptedTask;
    }

    public String getExpireAutoCancel() {
        return expireAutoCancel;
    }

    public void setExpireAutoCancel(String expireAutoCancel) {
        this.expireAutoCancel = expireAutoCancel;
    }

    /**
     * For example, "2".equals(getValidFlag()) picks out valid-and-shown records; with the constant
     * first, null yields false rather than throwing.
     */
    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    public String getAttribute01() {
        return attribute01;
    }

    public void setAttribute01(String attribute01) {
        this.attribute01 = attribute01;
    }
}
