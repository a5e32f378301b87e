/*
 * Serializable value object that holds an id and a display name for a begin, a middle and an end
 * user, plus a department id and name for the begin and end sides, and two independent flags.
 * Every member is a plain getter or setter with no validation and no defaults beyond null and
 * false.
 */
package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;

public class WorkHandUsers implements Serializable {

    /**
     * The id and the name are stored separately and never checked against each other.
     */
    private String beginUserId;
    private String beginUserName;

    private String beginDeptId;

    private String beginDeptName;

    /**
     * Unlike the begin and end users, the middle user has no department fields.
     */
    private String middleUserId;
    private String middleUserName;

    private String endUserId;
    private String endUserName;

    private String endDeptId;

    private String endDeptName;


    /**
     * Both flags default to false and are not derived from the id fields, so callers must set them
     * explicitly.
     */
    private boolean isBeginUser;
    private boolean isEndUser;


    public String getBeginUserId() {
        return beginUserId;
    }

    public void setBeginUserId(String beginUserId) {
        this.beginUserId = beginUserId;
    }

    public String getBeginUserName() {
        return beginUserName;
    }

    public void setBeginUserName(String beginUserName) {
        this.beginUserName = beginUserName;
    }

    public String getBeginDeptId() {
        return beginDeptId;
    }

    public void setBeginDeptId(String beginDeptId) {
        this.beginDeptId = beginDeptId;
    }

    public String getBeginDeptName() {
        return beginDeptName;
    }

    public void setBeginDeptName(String beginDeptName) {
        this.beginDeptName = beginDeptName;
    }

    public String getMiddleUserId() {
        return middleUserId;
    }

    public void setMiddleUserId(String middleUserId) {
        this.middleUserId = middleUserId;
    }

    public String getMiddleUserName() {
        return middleUserName;
    }

    public void setMiddleUserName(String middleUserName) {
        this.middleUserName = middleUserName;
    }

    public String getEndUserId() {
        return endUserId;
    }

    public void setEndUserId(String endUserId) {
        this.endUserId = endUserId;
    }

    public String getEndUserName() {
        return endUserName;
    }

    public void setEndUserName(String endUserName) {
        this.endUserName = endUserName;
    }

    public String getEndDeptId() {
        return endDeptId;
    }

    public void setEndDeptId(String endDeptId) {
        this.endDeptId = endDeptId;
    }

    public String getEndDeptName() {
        return endDeptName;
    }

    public void setEndDeptName(String endDeptName) {
        this.endDeptName = endDeptName;
    }

    /**
     * Because this is named getIsBeginUser rather than isBeginUser, JavaBeans introspection sees a
     * property called isBeginUser, which matches setIsBeginUser.
     */
    public boolean getIsBeginUser() {
        return isBeginUser;
    }

    public void setIsBeginUser(boolean beginUser) {
        isBeginUser = beginUser;
    }

    /**
     * This uses the same getIs/setIs naming as the begin flag, which gives a property called
     * isEndUser.
     */
    public boolean getIsEndUser() {
        return isEndUser;
    }

    public void setIsEndUser(boolean endUser) {
        isEndUser = endUser;
    }
}
