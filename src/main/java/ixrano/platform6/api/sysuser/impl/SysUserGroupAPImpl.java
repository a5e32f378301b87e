/*
 * Lists the members of a group, the groups of a user, and the selectable members of several groups
 * filtered by a key word. Queries go through the injected JdbcTemplate with the shared SysUserSql
 * columns, orderings and mappers, and the keyword search is delegated to the helper shared with
 * the role service.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysUserGroupAPI;
import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.api.sysuser.dto.SysUser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Who belongs to which group, over SYS_USER_GROUP(user_id, group_id).
 */
@Service("sysUserGroupAPI")
public class SysUserGroupAPImpl implements SysUserGroupAPI {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<SysUser> getSysUserListBySysGroupId(String groupId) {
        // EXISTS returns each member once, in USER_ORDER.
        return jdbcTemplate.query("SELECT " + SysUserSql.USER_COLUMNS + " FROM SYS_USER u WHERE EXISTS"
                + " (SELECT 1 FROM SYS_USER_GROUP ug WHERE ug.user_id = u.id AND ug.group_id = ?)" + SysUserSql.USER_ORDER,
                SysUserSql.USER, groupId);
    }

    @Override
    public List<SysGroup> getSysGroupListBySysUserId(String userId) {
        // Same query as SysGroupAPImpl.getUserGroupListByUserId.
        return jdbcTemplate.query(SysUserSql.GROUPS_OF_USER, SysUserSql.GROUP, userId);
    }

    @Override
    public List<SysUser> getSysUserListByGroupIdsAndkeyWord(List<String> groupIds, String keyWord, String languageCode) {
        // A null or empty list gives an empty result without a query.
        if (groupIds == null || groupIds.isEmpty()) {
            return new ArrayList<SysUser>();
        }
        // The set removes duplicate ids so the marks match the arguments; each member carries the
        // smallest dept_id among its chief posts, null when it has none, and that department's
        // name in the language.
        return SysUserSql.membersWithChiefDept(jdbcTemplate, "SYS_USER_GROUP", "group_id", new LinkedHashSet<String>(groupIds), keyWord, languageCode);
    }
}
