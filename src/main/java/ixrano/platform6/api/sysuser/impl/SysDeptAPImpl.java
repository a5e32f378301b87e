/*
 * Answers department queries with JdbcTemplate over SYS_DEPT and its per-language name table.
 * Every query built on SysUserSql.DEPT_SELECT binds SysUserSql.currentLanguage() as its first
 * argument, ahead of its WHERE values, so that each SysDept carries the session's name. Upward
 * walks call getParentSysDeptBySysDeptId once per level and stop when they revisit an id. Downward
 * walks in subDepts issue one IN query per tree level. Both walks remember visited ids, so a loop
 * in parent_dept_id ends the walk instead of repeating it forever.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysDeptTl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.stereotype.Service;

/**
 * Departments over SYS_DEPT (a tree by parent_dept_id, each in an org) and their names per
 * language over SYS_DEPT_TL. A SysDept carries its name in the session's language.
 */
@Service("sysDeptAPI")
public class SysDeptAPImpl implements SysDeptAPI {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public SysDept getSysDeptBySysDeptId(String deptId) {
        // The language comes first because DEPT_SELECT's own placeholder precedes the WHERE
        // clause.
        return SysUserSql.first(jdbcTemplate.query(SysUserSql.DEPT_SELECT + "WHERE d.id = ?", SysUserSql.DEPT,
                SysUserSql.currentLanguage(), deptId));
    }

    @Override
    public String getSysDeptNameBySysDeptId(String deptId, String languageCode) {
        // Uses the languageCode argument rather than the session's language, and reads the name
        // table directly.
        return SysUserSql.first(jdbcTemplate.query(
                "SELECT dept_name FROM SYS_DEPT_TL WHERE sys_dept_id = ? AND sys_language_code = ?",
                SingleColumnRowMapper.newInstance(String.class), deptId, languageCode));
    }

    @Override
    public SysDept getParentSysDeptBySysDeptId(String deptId) {
        // Self-join: d is the parent and c the child, so there is no row when the child has no
        // parent or its parent row is missing.
        return SysUserSql.first(jdbcTemplate.query(
                SysUserSql.DEPT_SELECT + "JOIN SYS_DEPT c ON c.parent_dept_id = d.id WHERE c.id = ?", SysUserSql.DEPT,
                SysUserSql.currentLanguage(), deptId));
    }

    @Override
    public SysDept getTopSysDeptBySysDeptId(String deptId) {
        SysDept top = getSysDeptBySysDeptId(deptId);
        if (top == null) {
            return null;
        }
        // Seeded with the start id, so a loop back to it stops the walk. For example, with A→B→A
        // starting at A, B is added and becomes top, the add of A fails, and B is returned.
        Set<String> visited = new HashSet<String>();
        visited.add(top.getId());
        SysDept parent = getParentSysDeptBySysDeptId(top.getId());
        while (parent != null && visited.add(parent.getId())) {
            top = parent;
            parent = getParentSysDeptBySysDeptId(top.getId());
        }
        return top;
    }

    @Override
    public List<SysDept> getAllParentSysDeptListBySysDeptId(String deptId, List<String> visitedDeptIds) {
        // A caller's list is extended in place with every id passed on the way up. An id already
        // in it cuts the walk short, so a list that already holds the first parent yields an empty
        // result.
        List<String> visited = visitedDeptIds == null ? new ArrayList<String>() : visitedDeptIds;
        List<SysDept> parents = new ArrayList<SysDept>();
        // The start department is marked visited but never added to the result. For example, with
        // C→B→A and A without a parent, the result is [B, A].
        visited.add(deptId);
        SysDept parent = getParentSysDeptBySysDeptId(deptId);
        while (parent != null && !visited.contains(parent.getId())) {
            visited.add(parent.getId());
            parents.add(parent);
            parent = getParentSysDeptBySysDeptId(parent.getId());
        }
        return parents;
    }

    @Override
    public List<SysDept> getSubSysDeptListBySysDeptId(String deptId) {
        return subDepts(deptId, false);
    }

    @Override
    public List<SysDept> getAllSubSysDeptListBySysDeptId(String deptId) {
        return subDepts(deptId, true);
    }

    @Override
    public List<String> getAllSubSysDeptIdListBySysDeptId(String deptId) {
        List<String> ids = new ArrayList<String>();
        // Same breadth-first walk as getAllSubSysDeptListBySysDeptId, reduced to ids in the same
        // order.
        for (SysDept dept : subDepts(deptId, true)) {
            ids.add(dept.getId());
        }
        return ids;
    }

    @Override
    public List<SysDept> getAllSysDeptList() {
        return jdbcTemplate.query(SysUserSql.DEPT_SELECT + SysUserSql.DEPT_ORDER, SysUserSql.DEPT, SysUserSql.currentLanguage());
    }

    @Override
    public List<SysDept> getSysDeptsByOrgId(String orgId) {
        return jdbcTemplate.query(SysUserSql.DEPT_SELECT + "WHERE d.org_id = ?" + SysUserSql.DEPT_ORDER, SysUserSql.DEPT,
                SysUserSql.currentLanguage(), orgId);
    }

    @Override
    public List<SysDept> getSubSysDeptsByOrgId(String orgId) {
        // Top departments are those whose parent link is null, empty, or points at no existing
        // row, so orphans with a dangling parent also count as top.
        return jdbcTemplate.query(SysUserSql.DEPT_SELECT + "WHERE d.org_id = ? AND (d.parent_dept_id IS NULL OR d.parent_dept_id = ''"
                + " OR NOT EXISTS (SELECT 1 FROM SYS_DEPT p WHERE p.id = d.parent_dept_id))" + SysUserSql.DEPT_ORDER,
                SysUserSql.DEPT, SysUserSql.currentLanguage(), orgId);
    }

    @Override
    public List<SysDeptTl> getAllSysDeptTlList() {
        return jdbcTemplate.query("SELECT sys_dept_id, sys_language_code, dept_name FROM SYS_DEPT_TL ORDER BY sys_dept_id, sys_language_code",
                SysUserSql.DEPT_TL);
    }

    @Override
    public Map<String, SysDeptTl> getSysDeptTlByDeptList(List<SysDept> deptList) {
        Map<String, SysDeptTl> map = new HashMap<String, SysDeptTl>();
        // Null or empty input returns an empty mutable map without a query.
        if (deptList == null || deptList.isEmpty()) {
            return map;
        }
        // args[0] is the language and the rest are department ids; null entries in deptList are
        // skipped.
        List<Object> args = new ArrayList<Object>();
        args.add(SysUserSql.currentLanguage());
        for (SysDept dept : deptList) {
            if (dept != null) {
                args.add(dept.getId());
            }
        }
        // Only the language is present, meaning every entry was null, so the query is skipped to
        // avoid building an IN clause with no ids.
        if (args.size() == 1) {
            return map;
        }
        // args.size() - 1 leaves out the language, so marks gets one count per id.
        List<SysDeptTl> rows = jdbcTemplate.query("SELECT sys_dept_id, sys_language_code, dept_name FROM SYS_DEPT_TL"
                + " WHERE sys_language_code = ? AND sys_dept_id IN (" + SysUserSql.marks(args.size() - 1) + ")",
                SysUserSql.DEPT_TL, args.toArray());
        // Departments with no name row in the current language are absent from the map, and a
        // duplicate id in deptList still yields one entry.
        for (SysDeptTl row : rows) {
            map.put(row.getSysDeptId(), row);
        }
        return map;
    }

    /** The departments under deptId, level by level: only the children, or every depth when all is set. */
    private List<SysDept> subDepts(String deptId, boolean all) {
        List<SysDept> result = new ArrayList<SysDept>();
        // A null id returns an empty list without a query.
        if (deptId == null) {
            return result;
        }
        String lang = SysUserSql.currentLanguage();
        // Seeded with deptId, so the start department never appears in the result even if the data
        // loops back to it.
        Set<String> seen = new HashSet<String>();
        seen.add(deptId);
        List<String> level = new ArrayList<String>();
        level.add(deptId);
        // Each pass asks for the children of the whole current level in one query. For example,
        // with R having children A and B, and A having child C: level [R] gives [A, B], then [A,
        // B] gives [C], then [C] gives nothing and the loop ends with [A, B, C].
        while (!level.isEmpty()) {
            List<Object> args = new ArrayList<Object>();
            args.add(lang);
            args.addAll(level);
            List<SysDept> children = jdbcTemplate.query(SysUserSql.DEPT_SELECT + "WHERE d.parent_dept_id IN ("
                    + SysUserSql.marks(level.size()) + ")" + SysUserSql.DEPT_ORDER, SysUserSql.DEPT, args.toArray());
            level = new ArrayList<String>();
            for (SysDept child : children) {
                // Ids already seen are dropped, which stops loops in the data and prevents a
                // department from being returned twice.
                if (seen.add(child.getId())) {
                    result.add(child);
                    level.add(child.getId());
                }
            }
            // When only direct children are wanted, the loop stops after the first level.
            if (!all) {
                break;
            }
        }
        return result;
    }
}
