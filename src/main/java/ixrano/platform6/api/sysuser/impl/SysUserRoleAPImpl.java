/*
 * Lists the holders of a role, the roles of a user with or without an application filter, and the
 * selectable holders of several roles filtered by a key word. Queries go through the injected
 * JdbcTemplate; the role list and the keyword search come from SysUserSql helpers shared with the
 * role and group services.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Who holds which role, over SYS_USER_ROLE(user_id, role_id).
 */
@Service("sysUserRoleAPI")
public class SysUserRoleAPImpl implements SysUserRoleAPI {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<SysUser> getSysUserListBySysRoleId(String roleId) {
        // EXISTS returns each holder once, in USER_ORDER.
        return jdbcTemplate.query("SELECT " + SysUserSql.USER_COLUMNS + " FROM SYS_USER u WHERE EXISTS"
                + " (SELECT 1 FROM SYS_USER_ROLE ur WHERE ur.user_id = u.id AND ur.role_id = ?)" + SysUserSql.USER_ORDER,
                SysUserSql.USER, roleId);
    }

    @Override
    public List<SysRole> getSysRoleListBySysUserId(String userId, String appId) {
        // A blank appId skips the application filter; any other keeps roles of that application or
        // with none.
        return SysUserSql.rolesOfUser(jdbcTemplate, userId, appId);
    }

    @Override
    public List<SysRole> getSysRoleListBySysUserIdNoAppId(String userId) {
        // null counts as blank, so every role the user holds comes back.
        return SysUserSql.rolesOfUser(jdbcTemplate, userId, null);
    }

    @Override
    public List<SysUser> getSysUserListByRoleIdsAndkeyWord(List<String> roleIds, String keyWord, String languageCode) {
        // A null or empty list gives an empty result without a query.
        if (roleIds == null || roleIds.isEmpty()) {
            return new ArrayList<SysUser>();
        }
        // The set removes duplicate ids so the marks match the arguments; each holder carries the
        // department of its chief post and that department's name in the language.
        return SysUserSql.membersWithChiefDept(jdbcTemplate, "SYS_USER_ROLE", "role_id",
                new LinkedHashSet<String>(roleIds), keyWord, languageCode);
    }
}
