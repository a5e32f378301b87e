/*
 * Links one user to one department and one position. A user can hold several such posts, and
 * SysUserDeptPositionAPI marks one of them as the chief post, a flag this class does not carry.
 */
package ixrano.platform6.api.sysuser.dto;

/**
 * A user's post: the user in a department with a position (row of SYS_USER_DEPT_POSITION).
 */
public class SysUserDeptPosition implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String userId;
    private String deptId;
    private String positionId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }
}
