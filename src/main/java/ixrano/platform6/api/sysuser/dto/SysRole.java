/*
 * Holds a role's id and its single name, with no per-language variant, as SysRoleAPI returns it.
 */
package ixrano.platform6.api.sysuser.dto;

/**
 * A role (row of SYS_ROLE).
 */
public class SysRole implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String roleName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
