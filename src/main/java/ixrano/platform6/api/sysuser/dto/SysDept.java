/*
 * Holds one department row: its id, the org it belongs to, its parent in the department tree, and
 * its display name and alias. SysDeptAPImpl returns these from its tree walks and lookups.
 */
package ixrano.platform6.api.sysuser.dto;

/**
 * A department (row of SYS_DEPT); deptName is its name in the current language (SYS_DEPT_TL).
 */
public class SysDept implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String orgId;
    /**
     * A null or empty value, or one naming no existing department, makes this a top department for
     * getSubSysDeptsByOrgId; subDepts follows this link downward.
     */
    private String parentDeptId;
    private String deptName;
    private String deptAlias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getParentDeptId() {
        return parentDeptId;
    }

    public void setParentDeptId(String parentDeptId) {
        this.parentDeptId = parentDeptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptAlias() {
        return deptAlias;
    }

    public void setDeptAlias(String deptAlias) {
        this.deptAlias = deptAlias;
    }
}
