/*
 * Pairs a user with a department as four unchecked strings, each id beside its display name, and
 * since nothing here keeps a name in step with its id, whoever fills the object must set both of
 * each pair.
 */
package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;

/**
 * A user picked for the next step, with the department in which the user acts.
 */
public class SelectResultUserModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String deptId;
    private String deptName;

    /**
     * Leaves all four fields null.
     */
    public SelectResultUserModel() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
