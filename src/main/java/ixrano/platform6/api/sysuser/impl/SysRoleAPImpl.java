/*
 * Looks up roles by id, lists them all, and lists a user's roles through the helper shared with
 * SysUserRoleAPImpl. Single lookups run a list query and keep its first row, so a missing id gives
 * null.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysRole;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.stereotype.Service;

/**
 * Roles over SYS_ROLE(id, role_name, app_id); who holds them over SYS_USER_ROLE.
 */
@Service("sysRoleAPI")
public class SysRoleAPImpl implements SysRoleAPI {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public SysRole getSysRoleById(String roleId) {
        return SysUserSql.first(jdbcTemplate.query(SysUserSql.ROLE_SELECT + "WHERE r.id = ?", SysUserSql.ROLE, roleId));
    }

    @Override
    public String getSysRoleNameById(String roleId) {
        // An unknown role id gives null.
        return SysUserSql.first(jdbcTemplate.query("SELECT role_name FROM SYS_ROLE WHERE id = ?",
                SingleColumnRowMapper.newInstance(String.class), roleId));
    }

    @Override
    public List<SysRole> getAllSysRoles() {
        return jdbcTemplate.query(SysUserSql.ROLE_SELECT + SysUserSql.ROLE_ORDER, SysUserSql.ROLE);
    }

    @Override
    public List<SysRole> getRolesByUserId(String userId, String appId) {
        // Same result as SysUserRoleAPImpl.getSysRoleListBySysUserId: a blank appId skips the
        // application filter, any other keeps roles of that application or with none.
        return SysUserSql.rolesOfUser(jdbcTemplate, userId, appId);
    }
}
