package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;

import java.util.List;

/**
 * Reads who holds which role.
 */
public interface SysUserRoleAPI {

    /** The users holding the role. */
    List<SysUser> getSysUserListBySysRoleId(String roleId);

    /** The user's roles in the application (roles without an application count for every one; a blank appId means all). */
    List<SysRole> getSysRoleListBySysUserId(String userId, String appId);

    /** The user's roles in every application. */
    List<SysRole> getSysRoleListBySysUserIdNoAppId(String userId);

    /**
     * The users holding one of the roles whose name or login name contains the key word, each with
     * the department of the chief post and its name in the language. Virtual users and users who
     * left are not among them.
     */
    List<SysUser> getSysUserListByRoleIdsAndkeyWord(List<String> roleIds, String keyWord, String languageCode);
}
