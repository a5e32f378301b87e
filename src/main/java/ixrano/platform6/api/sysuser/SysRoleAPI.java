package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysRole;

import java.util.List;

/**
 * Reads roles.
 */
public interface SysRoleAPI {

    /** The role, or null. */
    SysRole getSysRoleById(String roleId);

    /** The role's name, or null. */
    String getSysRoleNameById(String roleId);

    /** Every role. */
    List<SysRole> getAllSysRoles();

    /** The user's roles in the application (roles without an application count for every one; a blank appId means all). */
    List<SysRole> getRolesByUserId(String userId, String appId);
}
