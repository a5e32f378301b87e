/*
 * Runs the engine's identity operations against the platform directory: the find methods delegate
 * to the OrganAdapter bean, and the writes issue SQL through the JdbcTemplate bean. Both beans are
 * fetched from Spring on each call, so the session holds no state of its own. createUser and
 * createGroup reject an empty id or an existing entry with a BpmException, while createMembership
 * quietly skips a pair that is already present.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.pvm.internal.identity.spi.IdentitySession;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.core.properties.PlatformProperties;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The engine's identity session over the platform directory. Users and groups are read through
 * the platform's organisation adapter (bean "organregistration"); users, groups and group
 * memberships are written to the platform's directory tables (SYS_USER, SYS_GROUP, SYS_GROUP_TL,
 * SYS_USER_GROUP) in the current transaction. The platform's groups are flat and its group
 * memberships carry no role, so a parent group or a membership role is refused.
 */
public class IdentitySessionImpl implements IdentitySession {

    /** SYS_USER.status of a user removed from the directory (the adapter no longer finds it) */
    private static final String STATUS_REMOVED = "3";

    protected OrganAdapter getOrganAdapter() {
        return SpringHelper.getBean("organregistration");
    }

    protected JdbcTemplate getJdbcTemplate() {
        return SpringHelper.getBean(JdbcTemplate.class);
    }

    @Override
    public String createUser(String userId, String givenName, String familyName, String businessEmail) {
        // Null and empty ids are both rejected, since the same id is also written as the login
        // name.
        if (userId == null || userId.length() == 0) {
            throw new BpmException("no user id");
        }
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
        // One count covers both columns, so an id that already exists as another user's login
        // name, or the reverse, is refused too.
        Integer existing = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM SYS_USER WHERE id = ? OR login_name = ?",
                Integer.class, userId, userId);
        if (existing != null && existing > 0) {
            throw new BpmException("user " + userId + " already exists");
        }
        // Family name comes first with no separator: family "Fam" and given "Giv" give "FamGiv". A
        // missing part counts as empty, and when both are missing the user id is stored as the
        // name.
        String name = (familyName == null ? "" : familyName) + (givenName == null ? "" : givenName);
        jdbcTemplate.update("INSERT INTO SYS_USER (id, login_name, name, email) VALUES (?, ?, ?, ?)",
                userId, userId, name.length() == 0 ? userId : name, businessEmail);
        return userId;
    }

    @Override
    public User findUserById(String userId) {
        if (userId == null) {
            return null;
        }
        // A null id returns null without calling the adapter; any other id, including an empty
        // one, is passed through.
        return getOrganAdapter().getUserById(userId);
    }

    @Override
    public List<User> findUsersById(String... userIds) {
        List<User> users = new ArrayList<User>();
        if (userIds == null) {
            return users;
        }
        OrganAdapter organAdapter = getOrganAdapter();
        // Results keep the order of the ids; a null id is skipped, and a repeated id adds its user
        // once per occurrence.
        for (String userId : userIds) {
            User user = userId == null ? null : organAdapter.getUserById(userId);
            // like findUserById, an id that names no user finds nothing
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    @Override
    public List<User> findUsers() {
        return getOrganAdapter().getAllUser();
    }

    @Override
    public void deleteUser(String userId) {
        // Sets the user's status to STATUS_REMOVED instead of deleting the row, so the id stays
        // taken for createUser's duplicate check, which counts rows of any status, and the user's
        // SYS_USER_GROUP rows are left in place.
        getJdbcTemplate().update("UPDATE SYS_USER SET status = ? WHERE id = ?", STATUS_REMOVED, userId);
    }

    @Override
    public String createGroup(String parentGroupId, String groupId, String groupName) {
        // An empty parent id is treated like null and allowed; any other value fails before the
        // group id is even checked.
        if (parentGroupId != null && parentGroupId.length() > 0) {
            throw new BpmException("the groups of the platform directory are flat: no parent group " + parentGroupId);
        }
        if (groupId == null || groupId.length() == 0) {
            throw new BpmException("no group id");
        }
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
        Integer existing = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM SYS_GROUP WHERE id = ?", Integer.class,
                groupId);
        if (existing != null && existing > 0) {
            throw new BpmException("group " + groupId + " already exists");
        }
        // The group row and its name row are inserted one after the other; the name is stored
        // under the adapter's language code, or under the platform.default.languageCode property
        // when that code is null or empty.
        jdbcTemplate.update("INSERT INTO SYS_GROUP (id) VALUES (?)", groupId);
        jdbcTemplate.update("INSERT INTO SYS_GROUP_TL (sys_group_id, sys_language_code, group_name) VALUES (?, ?, ?)",
                groupId, getLanguageCode(), groupName);
        return groupId;
    }

    @Override
    public List<User> findUsersByGroup(String groupId) {
        return getOrganAdapter().getUserListByGroupId(groupId);
    }

    @Override
    public Group findGroupById(String groupId) {
        if (groupId == null) {
            return null;
        }
        return getOrganAdapter().getGroupById(groupId);
    }

    @Override
    public List<Group> findGroupsByUserAndGroupType(String userId, String groupType) {
        List<Group> groups = new ArrayList<Group>();
        for (Group group : findGroupsByUser(userId)) {
            // Exact, case-sensitive match on the type, where a null groupType selects only groups
            // whose type is null. Because findGroupsByUser never returns null, the loop needs no
            // null check.
            if (groupType == null ? group.getType() == null : groupType.equals(group.getType())) {
                groups.add(group);
            }
        }
        return groups;
    }

    @Override
    public List<Group> findGroupsByUser(String userId) {
        List<Group> groups = getOrganAdapter().getUserGroupListByUserId(userId);
        return groups != null ? groups : new ArrayList<Group>();
    }

    @Override
    public void deleteGroup(String groupId) {
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
        // Rows that refer to the group are removed first and the SYS_GROUP row last; for an
        // unknown group each statement simply deletes nothing.
        jdbcTemplate.update("DELETE FROM SYS_USER_GROUP WHERE group_id = ?", groupId);
        jdbcTemplate.update("DELETE FROM SYS_GROUP_TL WHERE sys_group_id = ?", groupId);
        jdbcTemplate.update("DELETE FROM SYS_GROUP WHERE id = ?", groupId);
    }

    @Override
    public void createMembership(String userId, String groupId, String role) {
        checkNoRole(role);
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
        Integer existing = jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM SYS_USER_GROUP WHERE user_id = ? AND group_id = ?", Integer.class, userId, groupId);
        // A null or zero count both mean no membership yet; a pair already present is left as is,
        // so calling twice still stores a single row.
        if (existing == null || existing == 0) {
            jdbcTemplate.update("INSERT INTO SYS_USER_GROUP (user_id, group_id) VALUES (?, ?)", userId, groupId);
        }
    }

    @Override
    public void deleteMembership(String userId, String groupId, String role) {
        checkNoRole(role);
        // Deletes every row for the pair; when there is none, nothing changes and no error is
        // raised.
        getJdbcTemplate().update("DELETE FROM SYS_USER_GROUP WHERE user_id = ? AND group_id = ?", userId, groupId);
    }

    private void checkNoRole(String role) {
        // Null and empty roles pass; any other text throws before the database is touched.
        if (role != null && role.length() > 0) {
            throw new BpmException("group memberships of the platform directory carry no role: " + role);
        }
    }

    private String getLanguageCode() {
        String languageCode = getOrganAdapter().getLanguageCode();
        if (languageCode == null || languageCode.length() == 0) {
            languageCode = PlatformProperties.getProperty("platform.default.languageCode");
        }
        return languageCode;
    }
}
