package ixrano.platform6.api.sysprofile.impl;

import ixrano.platform6.api.sysprofile.SysProfileAPI;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.stereotype.Service;

/**
 * System parameters over SYS_PROFILE(code, app_id, value). The row of the given application wins
 * over a row whose app_id is empty
 * (the value for every application).
 */
@Service("sysProfileAPI")
public class SysProfileAPImpl implements SysProfileAPI {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public String getProfileValueByCodeByAppId(String code, String appId) {
        String app = appId == null ? "" : appId;
        List<String> values = jdbcTemplate.query("SELECT `value` FROM SYS_PROFILE WHERE code = ? AND (app_id = ? OR app_id = '')"
                + " ORDER BY CASE WHEN app_id = ? THEN 0 ELSE 1 END LIMIT 1",
                SingleColumnRowMapper.newInstance(String.class), code, app, app);
        return values.isEmpty() ? null : values.get(0);
    }
}
