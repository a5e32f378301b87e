package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysDeptTl;
import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserDeptPosition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * SQL pieces and row mappers shared by the user/org directory beans.
 */
final class SysUserSql {

    /** The language used when the session names none. */
    static final String DEFAULT_LANGUAGE_CODE = "zh_CN";

    /** The value of SYS_USER_DEPT_POSITION.chief_flag that marks a user's chief post. */
    static final String CHIEF = "1";

    static final String USER_COLUMNS =
            "u.id, u.login_name, u.name, u.email, u.status, u.type, u.secret_level, u.order_by, u.attribute05";

    static final String USER_ORDER = " ORDER BY u.order_by IS NULL, u.order_by, u.name, u.id";

    /** Keeps the users that can be chosen as handlers: no virtual user (type '1'), none who left (status '3'). */
    static final String SELECTABLE = " AND u.type <> '1' AND (u.status IS NULL OR u.status <> '3')";

    /** Selects departments with their name in a language: the first parameter is the language code. */
    static final String DEPT_SELECT = "SELECT d.id, d.org_id, d.parent_dept_id, d.dept_alias, tl.dept_name FROM SYS_DEPT d"
            + " LEFT JOIN SYS_DEPT_TL tl ON tl.sys_dept_id = d.id AND tl.sys_language_code = ? ";

    static final String DEPT_ORDER = " ORDER BY d.order_by IS NULL, d.order_by, d.id";

    static final String POSITION_SELECT = "SELECT s.id, s.position_code FROM SYS_POSITION s ";

    static final String POSITION_ORDER = " ORDER BY s.order_by IS NULL, s.order_by, s.id";

    static final String ROLE_SELECT = "SELECT r.id, r.role_name FROM SYS_ROLE r ";

    static final String ROLE_ORDER = " ORDER BY r.order_by IS NULL, r.order_by, r.id";

    static final String GROUP_SELECT = "SELECT g.id FROM SYS_GROUP g ";

    static final String GROUP_ORDER = " ORDER BY g.order_by IS NULL, g.order_by, g.id";

    static final String UDP_SELECT = "SELECT p.user_id, p.dept_id, p.position_id FROM SYS_USER_DEPT_POSITION p ";

    static final RowMapper<SysUser> USER = new RowMapper<SysUser>() {
        @Override
        public SysUser mapRow(ResultSet rs, int rowNum) throws SQLException {
            SysUser u = new SysUser();
            u.setId(rs.getString("id"));
            u.setLoginName(rs.getString("login_name"));
            u.setName(rs.getString("name"));
            u.setEmail(rs.getString("email"));
            u.setStatus(rs.getString("status"));
            u.setType(rs.getString("type"));
            u.setSecretLevel(rs.getString("secret_level"));
            int orderBy = rs.getInt("order_by");
            u.setOrderBy(rs.wasNull() ? null : Integer.valueOf(orderBy));
            u.setAttribute05(rs.getString("attribute05"));
            return u;
        }
    };

    /** A user row that also carries the columns dept_id and dept_name. */
    static final RowMapper<SysUser> USER_WITH_DEPT = new RowMapper<SysUser>() {
        @Override
        public SysUser mapRow(ResultSet rs, int rowNum) throws SQLException {
            SysUser u = USER.mapRow(rs, rowNum);
            u.setDeptId(rs.getString("dept_id"));
            u.setDeptName(rs.getString("dept_name"));
            return u;
        }
    };

    static final RowMapper<SysDept> DEPT = new RowMapper<SysDept>() {
        @Override
        public SysDept mapRow(ResultSet rs, int rowNum) throws SQLException {
            SysDept d = new SysDept();
            d.setId(rs.getString("id"));
            d.setOrgId(rs.getString("org_id"));
            d.setParentDeptId(rs.getString("parent_dept_id"));
            d.setDeptAlias(rs.getString("dept_alias"));
            d.setDeptName(rs.getString("dept_name"));
            return d;
        }
    };

    static final RowMapper<SysDeptTl> DEPT_TL = new RowMapper<SysDeptTl>() {
        @Override
        public SysDeptTl mapRow(ResultSet rs, int rowNum) throws SQLException {
            SysDeptTl t = new SysDeptTl();
            t.setSysDeptId(rs.getString("sys_dept_id"));
            t.setSysLanguageCode(rs.getString("sys_language_code"));
            t.setDeptName(rs.getString("dept_name"));
            return t;
        }
    };

    static final RowMapper<SysOrg> ORG = new RowMapper<SysOrg>() {
        @Override
        public SysOrg mapRow(ResultSet rs, int rowNum) throws SQLException {
            SysOrg o = new SysOrg();
            o.setId(rs.getString("id"));
            return o;
        }
    };

    static final RowMapper<SysPosition> POSITION = new RowMapper<SysPosition>() {
        @Override
        public SysPosition mapRow(ResultSet rs, int rowNum) throws SQLException {
            SysPosition p = new SysPosition();
            p.setId(rs.getString("id"));
            p.setPositionCode(rs.getString("position_code"));
            return p;
        }
    };

    static final RowMapper<SysRole> ROLE = new RowMapper<SysRole>() {
        @Override
        public SysRole mapRow(ResultSet rs, int rowNum) throws SQLException {
            SysRole r = new SysRole();
            r.setId(rs.getString("id"));
            r.setRoleName(rs.getString("role_name"));
            return r;
        }
    };

    static final RowMapper<SysGroup> GROUP = new RowMapper<SysGroup>() {
        @Override
        public SysGroup mapRow(ResultSet rs, int rowNum) throws SQLException {
            SysGroup g = new SysGroup();
            g.setId(rs.getString("id"));
            return g;
        }
    };

    static final RowMapper<SysUserDeptPosition> UDP = new RowMapper<SysUserDeptPosition>() {
        @Override
        public SysUserDeptPosition mapRow(ResultSet rs, int rowNum) throws SQLException {
            SysUserDeptPosition p = new SysUserDeptPosition();
            p.setUserId(rs.getString("user_id"));
            p.setDeptId(rs.getString("dept_id"));
            p.setPositionId(rs.getString("position_id"));
            return p;
        }
    };

    /**
     * Joins to a user row (alias u) the department of its chief post (column dept_id) and that
     * department's name (column dept_name); the parameter is the language code.
     */
    static final String CHIEF_DEPT_JOIN = " LEFT JOIN (SELECT user_id, MIN(dept_id) AS dept_id FROM SYS_USER_DEPT_POSITION"
            + " WHERE chief_flag = '" + CHIEF + "' GROUP BY user_id) c ON c.user_id = u.id"
            + " LEFT JOIN SYS_DEPT_TL tl ON tl.sys_dept_id = c.dept_id AND tl.sys_language_code = ? ";

    /** The groups of a user: the parameter is the user id. */
    static final String GROUPS_OF_USER = GROUP_SELECT
            + "WHERE EXISTS (SELECT 1 FROM SYS_USER_GROUP ug WHERE ug.group_id = g.id AND ug.user_id = ?)" + GROUP_ORDER;

    private SysUserSql() {
    }

    /** "?, ?, ..." with n marks. */
    static String marks(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }

    /** The language of the current session, or the default one. */
    static String currentLanguage() {
        String lang = SessionHelper.getCurrentLanguageCode();
        return lang == null || lang.trim().isEmpty() ? DEFAULT_LANGUAGE_CODE : lang;
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The LIKE pattern that finds the key word anywhere, its own % _ and \ taken literally. */
    static String containsPattern(String keyWord) {
        String escaped = keyWord.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        return "%" + escaped + "%";
    }

    static <T> T first(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The user's roles; with a non-blank appId only the roles of that application and those that
     * name no application.
     */
    static List<SysRole> rolesOfUser(JdbcTemplate jdbcTemplate, String userId, String appId) {
        String sql = ROLE_SELECT + "WHERE EXISTS (SELECT 1 FROM SYS_USER_ROLE ur WHERE ur.role_id = r.id AND ur.user_id = ?)";
        if (isBlank(appId)) {
            return jdbcTemplate.query(sql + ROLE_ORDER, ROLE, userId);
        }
        return jdbcTemplate.query(sql + " AND (r.app_id = ? OR r.app_id IS NULL OR r.app_id = '')" + ROLE_ORDER,
                ROLE, userId, appId);
    }

    /**
     * The selectable users linked by linkTable (user_id plus column) to one of the ids, whose name
     * or login name contains the key word (any, when it is blank), each with its chief department
     * and that department's name in the language. linkTable and column are fixed names, never input.
     */
    static List<SysUser> membersWithChiefDept(JdbcTemplate jdbcTemplate, String linkTable, String column, Set<String> ids,
            String keyWord, String languageCode) {
        List<Object> args = new ArrayList<Object>();
        args.add(languageCode);
        args.addAll(ids);
        String sql = "SELECT " + USER_COLUMNS + ", c.dept_id, tl.dept_name FROM SYS_USER u" + CHIEF_DEPT_JOIN
                + "WHERE EXISTS (SELECT 1 FROM " + linkTable + " l WHERE l.user_id = u.id AND l." + column
                + " IN (" + marks(ids.size()) + "))" + SELECTABLE;
        if (!isBlank(keyWord)) {
            sql += " AND (u.name LIKE ? OR u.login_name LIKE ?)";
            args.add(containsPattern(keyWord.trim()));
            args.add(containsPattern(keyWord.trim()));
        }
        return jdbcTemplate.query(sql + USER_ORDER, USER_WITH_DEPT, args.toArray());
    }
}
