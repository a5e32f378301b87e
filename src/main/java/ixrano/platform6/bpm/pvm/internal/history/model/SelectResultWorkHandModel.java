/*
 * Holds one row of hand-off data as a JSON-bound bean: user ids and names at a begin, middle and
 * end position, department ids and names for begin and end, and two flags. There is no logic; each
 * setter only stores its argument, and nothing checks that an id matches its name.
 * SelectedResultTaskModel keeps a list of these in workhandUsers.
 */
package ixrano.platform6.bpm.pvm.internal.history.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped, so extra fields in the payload do not make deserialization
 * fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectResultWorkHandModel {
    private String beginUserId;
    private String beginUserName;
    private String beginDeptId;
    private String beginDeptName;
    /**
     * The middle position has only a user id and name, with no department fields like the begin
     * and end positions have.
     */
    private String middleUserId;
    private String middleUserName;
    private String endUserId;
    private String endUserName;
    private String endDeptId;
    private String endDeptName;
    /**
     * Both flags default to false when never set or absent from the JSON.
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
     * Jackson takes the property name beginUser from this is-prefixed getter and from
     * setBeginUser, so the JSON key is beginUser and not the field name isBeginUser; the same
     * holds for endUser below.
     */
    public boolean isBeginUser() {
        return isBeginUser;
    }

    public void setBeginUser(boolean beginUser) {
        this.isBeginUser = beginUser;
    }

    public boolean isEndUser() {
        return isEndUser;
    }

    public void setEndUser(boolean endUser) {
        this.isEndUser = endUser;
    }
}
