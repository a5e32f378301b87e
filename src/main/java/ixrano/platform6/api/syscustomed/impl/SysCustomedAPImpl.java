package ixrano.platform6.api.syscustomed.impl;

import ixrano.platform6.api.syscustomed.SysCustomedAPI;
import ixrano.platform6.api.syscustomed.dto.SysCustomed;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.stereotype.Service;

/**
 * Per-user settings over SYS_CUSTOMED(id, user_id, key, value, is_default, is_multi, org_id,
 * org_identity, sys_app_id). The department a user last worked in is the value under the key
 * LAST_DEPT_KEY.
 */
@Service("sysCustomedAPI")
public class SysCustomedAPImpl implements SysCustomedAPI {

    /** The key of the setting that holds the department a user last worked in. */
    private static final String LAST_DEPT_KEY = "lastDeptId";

    private static final String COLUMNS = "id, user_id, `key`, `value`, is_default, is_multi, org_id, org_identity, sys_app_id";

    private static final RowMapper<SysCustomed> ROW = new RowMapper<SysCustomed>() {
        @Override
        public SysCustomed mapRow(ResultSet rs, int rowNum) throws SQLException {
            SysCustomed c = new SysCustomed();
            c.setId(rs.getString("id"));
            c.setUserId(rs.getString("user_id"));
            c.setKey(rs.getString("key"));
            c.setValue(rs.getString("value"));
            c.setIsDefault(rs.getString("is_default"));
            c.setIsMulti(rs.getString("is_multi"));
            c.setOrgId(rs.getString("org_id"));
            c.setOrgIdentity(rs.getString("org_identity"));
            c.setSysAppId(rs.getString("sys_app_id"));
            return c;
        }
    };

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private SysUserDeptPositionAPI sysUserDeptPositionAPI;

    @Override
    public String getLastDeptId(String userId) {
        List<String> ids = jdbcTemplate.query("SELECT c.`value` FROM SYS_CUSTOMED c WHERE c.user_id = ? AND c.`key` = ?"
                + " AND EXISTS (SELECT 1 FROM SYS_USER_DEPT_POSITION p WHERE p.user_id = c.user_id AND p.dept_id = c.`value`)"
                + " ORDER BY c.is_default DESC, c.id LIMIT 1",
                SingleColumnRowMapper.newInstance(String.class), userId, LAST_DEPT_KEY);
        return ids.isEmpty() ? null : ids.get(0);
    }

    @Override
    public String getLastDeptIdOrChiefId(String userId) {
        String deptId = getLastDeptId(userId);
        return deptId != null ? deptId : sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(userId);
    }

    @Override
    public List<SysCustomed> getSysCustomedListByUserIdAndKey(String userId, String key, String isMulti, String appId) {
        List<Object> args = new ArrayList<Object>();
        args.add(userId);
        args.add(key);
        String sql = "SELECT " + COLUMNS + " FROM SYS_CUSTOMED WHERE user_id = ? AND `key` = ?";
        if (isMulti != null && !isMulti.trim().isEmpty()) {
            sql += " AND is_multi = ?";
            args.add(isMulti);
        }
        if (appId != null && !appId.trim().isEmpty()) {
            sql += " AND (sys_app_id = ? OR sys_app_id IS NULL OR sys_app_id = '')";
            args.add(appId);
        }
        return jdbcTemplate.query(sql + " ORDER BY is_default DESC, id", ROW, args.toArray());
    }

    @Override
    public void insertSysCustomed(SysCustomed c) {
        if (c.getId() == null || c.getId().isEmpty()) {
            c.setId(UUID.randomUUID().toString().replace("-", ""));
        }
        jdbcTemplate.update("INSERT INTO SYS_CUSTOMED (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", c.getId(), c.getUserId(),
                c.getKey(), c.getValue(), c.getIsDefault(), c.getIsMulti(), c.getOrgId(), c.getOrgIdentity(), c.getSysAppId());
    }
}
