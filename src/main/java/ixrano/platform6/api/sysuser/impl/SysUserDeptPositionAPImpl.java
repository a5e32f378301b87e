/*
 * Reads users' posts in several directions: the chief post of a user, the users of departments or
 * positions, and the positions and departments of a user. Department rows and subtree expansion
 * come from SysDeptAPI, all else from SQL on the injected JdbcTemplate. Chief post choice agrees
 * across methods: single-user lookups sort dept_id ascending and take the first, the bulk list
 * puts the smallest dept_id last per user. Keyword searches build IN lists from marks and LIKE
 * patterns from containsPattern, adding arguments in placeholder order.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserDeptPosition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Service;

/**
 * Users' posts over SYS_USER_DEPT_POSITION(user_id, dept_id, position_id, chief_flag): a user
 * holds a position in a department; chief_flag '1' marks the user's chief post. When the data
 * gives a user several chief posts, the one with the smallest dept_id counts.
 */
@Service("sysUserDeptPositionAPI")
public class SysUserDeptPositionAPImpl implements SysUserDeptPositionAPI {

    /**
     * The flag value is written into the SQL text, not bound as a parameter.
     */
    private static final String CHIEF = " p.chief_flag = '" + SysUserSql.CHIEF + "' ";

    /**
     * Left open: each caller appends its post condition and the closing parenthesis of EXISTS.
     */
    private static final String USERS_HAVING_POST = "SELECT " + SysUserSql.USER_COLUMNS + " FROM SYS_USER u"
            + " WHERE EXISTS (SELECT 1 FROM SYS_USER_DEPT_POSITION p WHERE p.user_id = u.id AND ";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private SysDeptAPI sysDeptAPI;

    @Override
    public String getChiefDeptIdBySysUserId(String userId) {
        // MIN over no rows still returns one row holding NULL, so queryForObject gives null
        // instead of throwing for a user without a chief post.
        return jdbcTemplate.queryForObject("SELECT MIN(p.dept_id) FROM SYS_USER_DEPT_POSITION p WHERE p.user_id = ? AND" + CHIEF,
                String.class, userId);
    }

    @Override
    public SysDept getChiefDeptBySysUserId(String userId) {
        String deptId = getChiefDeptIdBySysUserId(userId);
        // No chief post gives null without a call to SysDeptAPI.
        return deptId == null ? null : sysDeptAPI.getSysDeptBySysDeptId(deptId);
    }

    @Override
    public SysUserDeptPosition getChiefUDPRelationBySysUserId(String userId) {
        // Ascending dept_id puts first the department that getChiefDeptIdBySysUserId returns;
        // position_id breaks ties within it.
        return SysUserSql.first(jdbcTemplate.query(SysUserSql.UDP_SELECT + "WHERE p.user_id = ? AND" + CHIEF
                + "ORDER BY p.dept_id, p.position_id", SysUserSql.UDP, userId));
    }

    @Override
    public List<SysUserDeptPosition> getAllChiefUDPRelations() {
        // Within a user the smallest dept_id comes last, so a caller that keeps the last one per
        // user gets the same chief post as the single-user lookups.
        return jdbcTemplate.query(SysUserSql.UDP_SELECT + "WHERE" + CHIEF + "ORDER BY p.user_id, p.dept_id DESC, p.position_id DESC",
                SysUserSql.UDP);
    }

    @Override
    public SysUserDeptPosition getModelByUserIdAndDeptId(String userId, String deptId) {
        // chief_flag DESC puts the chief post ahead of other posts; among equals the smallest
        // position_id wins; no post in that department gives null.
        return SysUserSql.first(jdbcTemplate.query(SysUserSql.UDP_SELECT + "WHERE p.user_id = ? AND p.dept_id = ?"
                + " ORDER BY p.chief_flag DESC, p.position_id", SysUserSql.UDP, userId, deptId));
    }

    @Override
    public List<SysUser> getSysUserListBySysDeptId(String deptId, boolean includeSubDepts) {
        // Runs the multi-department path with one id; a null id is dropped by expand and gives an
        // empty list.
        List<String> deptIds = new ArrayList<String>();
        deptIds.add(deptId);
        return usersInDepts(deptIds, includeSubDepts);
    }

    @Override
    public List<SysUser> getSysUserListBySysPositionId(String positionId) {
        // EXISTS returns each user once, even with several posts in that position.
        return jdbcTemplate.query(USERS_HAVING_POST + "p.position_id = ?)" + SysUserSql.USER_ORDER, SysUserSql.USER, positionId);
    }

    @Override
    public List<SysUser> getSysUserListBySysDeptIdAndSysPositionId(String deptId, String positionId) {
        return jdbcTemplate.query(USERS_HAVING_POST + "p.dept_id = ? AND p.position_id = ?)" + SysUserSql.USER_ORDER,
                SysUserSql.USER, deptId, positionId);
    }

    @Override
    public Map<String, List<SysUser>> getAllSysUserByDeptList(List<String> deptIds) {
        // LinkedHashMap keeps the caller's order; every given department gets a list, empty when
        // nobody has a post there.
        final Map<String, List<SysUser>> map = new LinkedHashMap<String, List<SysUser>>();
        if (deptIds == null || deptIds.isEmpty()) {
            return map;
        }
        // Duplicate ids collapse into one key, so the IN list uses map.size() marks and the key
        // set as its arguments.
        for (String deptId : deptIds) {
            map.put(deptId, new ArrayList<SysUser>());
        }
        // A user with two posts in one department joins in twice; the department-plus-id key keeps
        // one, so rows (D1,u7), (D1,u7), (D2,u7) give u7 once under D1 and once under D2.
        final Set<String> seen = new HashSet<String>();
        jdbcTemplate.query("SELECT " + SysUserSql.USER_COLUMNS + ", p.dept_id AS post_dept_id FROM SYS_USER u"
                + " JOIN SYS_USER_DEPT_POSITION p ON p.user_id = u.id WHERE p.dept_id IN (" + SysUserSql.marks(map.size()) + ")"
                + SysUserSql.USER_ORDER, new RowCallbackHandler() {
                    @Override
                    public void processRow(ResultSet rs) throws SQLException {
                        // The IN list holds only the map's keys, so map.get finds a list for this
                        // value.
                        String deptId = rs.getString("post_dept_id");
                        // USER ignores rowNum, so 0 is passed.
                        SysUser user = SysUserSql.USER.mapRow(rs, 0);
                        if (seen.add(deptId + "\n" + user.getId())) {
                            map.get(deptId).add(user);
                        }
                    }
                }, map.keySet().toArray());
        return map;
    }

    @Override
    public List<SysPosition> getSysPositionListBySysUserId(String userId) {
        // EXISTS lists each position once, however many departments the user holds it in.
        return jdbcTemplate.query(SysUserSql.POSITION_SELECT + "WHERE EXISTS (SELECT 1 FROM SYS_USER_DEPT_POSITION p"
                + " WHERE p.position_id = s.id AND p.user_id = ?)" + SysUserSql.POSITION_ORDER, SysUserSql.POSITION, userId);
    }

    @Override
    public List<SysDept> getSysDeptListBySysUserId(String userId) {
        // Grouping gives each department once; MAX(chief_flag) marks it chief if any post there
        // is, and those departments sort first, then by order_by with nulls last. The session
        // language is the first parameter, for the name join in DEPT_SELECT.
        return jdbcTemplate.query(SysUserSql.DEPT_SELECT + "JOIN (SELECT dept_id, MAX(chief_flag) AS chief FROM SYS_USER_DEPT_POSITION"
                + " WHERE user_id = ? GROUP BY dept_id) p ON p.dept_id = d.id ORDER BY p.chief DESC, d.order_by IS NULL, d.order_by, d.id",
                SysUserSql.DEPT, SysUserSql.currentLanguage(), userId);
    }

    @Override
    public SysPosition getSysPositionBySysUserIdAndSysDeptId(String userId, String deptId) {
        // The chief post's position comes first, then the position's own order; null when the user
        // has no post in the department.
        return SysUserSql.first(jdbcTemplate.query(SysUserSql.POSITION_SELECT + "JOIN SYS_USER_DEPT_POSITION p ON p.position_id = s.id"
                + " WHERE p.user_id = ? AND p.dept_id = ? ORDER BY p.chief_flag DESC, s.order_by IS NULL, s.order_by, s.id",
                SysUserSql.POSITION, userId, deptId));
    }

    @Override
    public List<SysUser> getSysUserListByDeptIdsAndkeyWord(List<String> deptIds, boolean includeSubDepts, String keyWord, String languageCode) {
        // A null or empty list gives an empty result without a query.
        if (deptIds == null || deptIds.isEmpty()) {
            return new ArrayList<SysUser>();
        }
        // expand drops null ids and duplicates and, with includeSubDepts, adds each subtree.
        Set<String> ids = expand(deptIds, includeSubDepts);
        return usersWithPostDept("p.dept_id", ids, keyWord, languageCode);
    }

    @Override
    public List<SysUser> getSysUserListByPositionIdsAndkeyWord(List<String> positionIds, String keyWord, String languageCode) {
        if (positionIds == null || positionIds.isEmpty()) {
            return new ArrayList<SysUser>();
        }
        // The set removes duplicate ids while keeping their order, so the number of marks matches
        // the arguments.
        return usersWithPostDept("p.position_id", new LinkedHashSet<String>(positionIds), keyWord, languageCode);
    }

    /** The departments given, with every department below them when includeSubDepts is set. */
    private Set<String> expand(List<String> deptIds, boolean includeSubDepts) {
        Set<String> ids = new LinkedHashSet<String>();
        for (String deptId : deptIds) {
            // A department already added, directly or inside an earlier subtree, is skipped, so
            // its subtree is not fetched twice.
            if (deptId != null && ids.add(deptId) && includeSubDepts) {
                ids.addAll(sysDeptAPI.getAllSubSysDeptIdListBySysDeptId(deptId));
            }
        }
        return ids;
    }

    /**
     * Users with any post in the departments, or in their subtrees when asked; EXISTS gives each
     * user once, in USER_ORDER.
     */
    private List<SysUser> usersInDepts(List<String> deptIds, boolean includeSubDepts) {
        Set<String> ids = expand(deptIds, includeSubDepts);
        // Empty when every given id was null; IN with no marks would not be valid SQL.
        if (ids.isEmpty()) {
            return new ArrayList<SysUser>();
        }
        return jdbcTemplate.query(USERS_HAVING_POST + "p.dept_id IN (" + SysUserSql.marks(ids.size()) + "))" + SysUserSql.USER_ORDER,
                SysUserSql.USER, ids.toArray());
    }

    /**
     * The selectable users with a post whose column (p.dept_id or p.position_id) is one of the
     * values, and whose name or login name contains the key word (any, when it is blank); one row
     * per user and post department, carrying that department and its name in the language.
     */
    private List<SysUser> usersWithPostDept(String column, Set<String> values, String keyWord, String languageCode) {
        // Arguments follow the placeholders: language for the name join, then the IN values, then
        // the two LIKE patterns.
        List<Object> args = new ArrayList<Object>();
        args.add(languageCode);
        args.addAll(values);
        // DISTINCT drops repeat rows from a user holding several posts in one department; a user
        // in two departments still comes back twice, once with each department.
        String sql = "SELECT DISTINCT " + SysUserSql.USER_COLUMNS + ", p.dept_id, tl.dept_name FROM SYS_USER u"
                + " JOIN SYS_USER_DEPT_POSITION p ON p.user_id = u.id"
                + " LEFT JOIN SYS_DEPT_TL tl ON tl.sys_dept_id = p.dept_id AND tl.sys_language_code = ?"
                + " WHERE " + column + " IN (" + SysUserSql.marks(values.size()) + ")" + SysUserSql.SELECTABLE;
        // A blank key word adds no filter; otherwise it is trimmed and escaped, so " li " searches
        // for li anywhere in name or login name.
        if (!SysUserSql.isBlank(keyWord)) {
            sql += " AND (u.name LIKE ? OR u.login_name LIKE ?)";
            args.add(SysUserSql.containsPattern(keyWord.trim()));
            args.add(SysUserSql.containsPattern(keyWord.trim()));
        }
        // p.dept_id as the last sort key keeps one user's department rows together in department
        // order.
        return jdbcTemplate.query(sql + SysUserSql.USER_ORDER + ", p.dept_id", SysUserSql.USER_WITH_DEPT, args.toArray());
    }
}
