package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserSecret;

import java.util.List;

/**
 * Reads users and their secret levels.
 */
public interface SysUserAPI {

    /** The user with this id, or null. */
    SysUser getSysUserById(String userId);

    /** The user with this login name, or null. */
    SysUser getSysUserByLoginName(String loginName);

    /** The user's name, or null when there is no such user. */
    String getSysUserNameById(String userId);

    /** Every user, in display order. */
    List<SysUser> getAllSysUsers();

    /** The user's secret level in the org identity; the user's own level when that org sets none. */
    String getUserSecretLevel(String userId, String orgIdentity);

    /** The per-user secret levels that the org identity sets. */
    List<SysUserSecret> getUserSecretLevelByOrgId(String orgIdentity);
}
