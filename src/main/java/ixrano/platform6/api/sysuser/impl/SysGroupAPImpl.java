/*
 * Spring service that answers group lookups with plain SQL through the injected JdbcTemplate,
 * using the shared SysUserSql select pieces, orderings and row mappers. Single-row lookups run a
 * list query and keep its first row, so an unknown id yields null instead of an exception.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.api.sysuser.dto.SysGroup;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.stereotype.Service;

/**
 * User groups over SYS_GROUP, their names per language over SYS_GROUP_TL, members over SYS_USER_GROUP.
 */
@Service("sysGroupAPI")
public class SysGroupAPImpl implements SysGroupAPI {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public SysGroup getSysGroupBySysGroupId(String groupId) {
        // An unknown id gives an empty list, which first turns into null.
        return SysUserSql.first(jdbcTemplate.query(SysUserSql.GROUP_SELECT + "WHERE g.id = ?", SysUserSql.GROUP, groupId));
    }

    @Override
    public String getSysGroupNameBySysGroupId(String groupId, String languageCode) {
        // No name row for that group and language gives null; with several matches the first
        // returned wins, as no ORDER BY is given.
        return SysUserSql.first(jdbcTemplate.query(
                "SELECT group_name FROM SYS_GROUP_TL WHERE sys_group_id = ? AND sys_language_code = ?",
                SingleColumnRowMapper.newInstance(String.class), groupId, languageCode));
    }

    @Override
    public List<SysGroup> getUserGroupListByUserId(String userId) {
        // Orders groups with an order_by first by that value, those without after them, then by
        // id.
        return jdbcTemplate.query(SysUserSql.GROUPS_OF_USER, SysUserSql.GROUP, userId);
    }

    @Override
    public List<SysGroup> getAllSysGroupList() {
        return jdbcTemplate.query(SysUserSql.GROUP_SELECT + SysUserSql.GROUP_ORDER, SysUserSql.GROUP);
    }
}
