/*
 * Reads organisations by id, lists them all, and walks the organisation tree downward through
 * parent_org_id. Single lookups run a list query and keep its first row, so a missing id gives
 * null. getAllSubSysOrgListBySysOrgId runs a breadth-first walk with one IN query per tree level,
 * and getAllSubSysOrgIdBySysOrgId joins the ids of that walk into one string.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.dto.SysOrg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.stereotype.Service;

/**
 * Organisations over SYS_ORG (a tree by parent_org_id) and their names per language over SYS_ORG_TL.
 */
@Service("sysOrgAPI")
public class SysOrgAPImpl implements SysOrgAPI {

    /**
     * Only the id column is read, which is all the ORG mapper fills.
     */
    private static final String SELECT = "SELECT o.id FROM SYS_ORG o ";

    /**
     * o.order_by IS NULL is false for rows with a value, so those sort first by order_by, rows
     * without one after, and id breaks ties.
     */
    private static final String ORDER = " ORDER BY o.order_by IS NULL, o.order_by, o.id";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public SysOrg getSysOrgBySysOrgId(String orgId) {
        return SysUserSql.first(jdbcTemplate.query(SELECT + "WHERE o.id = ?", SysUserSql.ORG, orgId));
    }

    @Override
    public String getSysOrgNameBySysOrgId(String orgId, String languageCode) {
        return SysUserSql.first(jdbcTemplate.query(
                "SELECT org_name FROM SYS_ORG_TL WHERE sys_org_id = ? AND sys_language_code = ?",
                SingleColumnRowMapper.newInstance(String.class), orgId, languageCode));
    }

    @Override
    public List<SysOrg> getAllSysOrgList() {
        return jdbcTemplate.query(SELECT + ORDER, SysUserSql.ORG);
    }

    @Override
    public List<SysOrg> getAllSubSysOrgListBySysOrgId(String orgId) {
        List<SysOrg> result = new ArrayList<SysOrg>();
        // A null root gives an empty list without any query.
        if (orgId == null) {
            return result;
        }
        // The root is marked seen at once, so a row that leads back to it is never added to the
        // result.
        Set<String> seen = new HashSet<String>();
        seen.add(orgId);
        List<String> level = new ArrayList<String>();
        level.add(orgId);
        // Each pass asks for the children of the whole current level at once; e.g. root A with
        // children B, C and grandchild D under B: {A} gives B, C; {B, C} gives D; {D} gives
        // nothing and ends the loop. The result holds levels in order, each level in ORDER, root
        // excluded.
        while (!level.isEmpty()) {
            List<SysOrg> children = jdbcTemplate.query(SELECT + "WHERE o.parent_org_id IN (" + SysUserSql.marks(level.size()) + ")" + ORDER,
                    SysUserSql.ORG, level.toArray());
            level = new ArrayList<String>();
            for (SysOrg child : children) {
                // seen.add is false for an id already met, so a repeat or a cycle neither enters
                // the result nor the next level, and the loop ends.
                if (seen.add(child.getId())) {
                    result.add(child);
                    level.add(child.getId());
                }
            }
        }
        return result;
    }

    @Override
    public String getAllSubSysOrgIdBySysOrgId(String orgId, String separator) {
        // With descendants B, C, D and separator "," the result is "B,C,D"; no descendants or a
        // null root give an empty string.
        StringBuilder ids = new StringBuilder();
        for (SysOrg org : getAllSubSysOrgListBySysOrgId(orgId)) {
            if (ids.length() > 0) {
                ids.append(separator);
            }
            ids.append(org.getId());
        }
        return ids.toString();
    }
}
