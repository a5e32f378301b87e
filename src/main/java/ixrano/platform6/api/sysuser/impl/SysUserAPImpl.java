/*
 * Reads users by id or login name, lists all users, and resolves a user's secret level for an
 * organisation. Single lookups run a list query and keep its first row, so a missing user gives
 * null. The secret level prefers a per-organisation row in SYS_USER_SECRET and falls back to the
 * level stored on the user.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserSecret;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.stereotype.Service;

/**
 * Users over SYS_USER; per-org secret levels over SYS_USER_SECRET.
 */
@Service("sysUserAPI")
public class SysUserAPImpl implements SysUserAPI {

    /**
     * Selects USER_COLUMNS, which are the columns the USER mapper reads.
     */
    private static final String SELECT = "SELECT " + SysUserSql.USER_COLUMNS + " FROM SYS_USER u ";

    /**
     * Maps the two columns selected in getUserSecretLevelByOrgId.
     */
    private static final RowMapper<SysUserSecret> SECRET = new RowMapper<SysUserSecret>() {
        @Override
        public SysUserSecret mapRow(ResultSet rs, int rowNum) throws SQLException {
            SysUserSecret s = new SysUserSecret();
            s.setUserId(rs.getString("user_id"));
            s.setSecretLevel(rs.getString("secret_level"));
            return s;
        }
    };

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public SysUser getSysUserById(String userId) {
        // An unknown id gives null.
        return SysUserSql.first(jdbcTemplate.query(SELECT + "WHERE u.id = ?", SysUserSql.USER, userId));
    }

    @Override
    public SysUser getSysUserByLoginName(String loginName) {
        // USER_ORDER fixes which user is returned when several share a login name: lowest order_by
        // first, then name, then id.
        return SysUserSql.first(jdbcTemplate.query(SELECT + "WHERE u.login_name = ?" + SysUserSql.USER_ORDER, SysUserSql.USER, loginName));
    }

    @Override
    public String getSysUserNameById(String userId) {
        return SysUserSql.first(jdbcTemplate.query("SELECT name FROM SYS_USER WHERE id = ?",
                SingleColumnRowMapper.newInstance(String.class), userId));
    }

    @Override
    public List<SysUser> getAllSysUsers() {
        return jdbcTemplate.query(SELECT + SysUserSql.USER_ORDER, SysUserSql.USER);
    }

    @Override
    public String getUserSecretLevel(String userId, String orgIdentity) {
        // The level kept for this user in this organisation wins over the user's own.
        String level = SysUserSql.first(jdbcTemplate.query(
                "SELECT secret_level FROM SYS_USER_SECRET WHERE user_id = ? AND org_identity = ?",
                SingleColumnRowMapper.newInstance(String.class), userId, orgIdentity));
        // A missing row, or a null level in the first row, falls back to SYS_USER.secret_level,
        // which is null for an unknown user.
        if (level != null) {
            return level;
        }
        return SysUserSql.first(jdbcTemplate.query("SELECT secret_level FROM SYS_USER WHERE id = ?",
                SingleColumnRowMapper.newInstance(String.class), userId));
    }

    @Override
    public List<SysUserSecret> getUserSecretLevelByOrgId(String orgIdentity) {
        // Sorted by user_id; an organisation with no rows gives an empty list.
        return jdbcTemplate.query("SELECT user_id, secret_level FROM SYS_USER_SECRET WHERE org_identity = ? ORDER BY user_id",
                SECRET, orgIdentity);
    }
}
