/*
 * Implements IdentitySession with methods that read none of their arguments. Every method that
 * returns a value returns null, and every void method has an empty body. User and group lookups,
 * including the list-returning finders, therefore yield null, and the create, delete and
 * membership calls change nothing.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.pvm.internal.identity.spi.IdentitySession;

import java.util.List;

public class JBossIdmIdentitySessionImpl implements IdentitySession {

    public String createUser(String userId, String givenName, String familyName,
                             String businessEmail) {
        // Returns null instead of a user id, whatever user data is passed.
        return null;
    }

    public User findUserById(String userId) {
        return null;
    }

    /**
     * Returns null rather than an empty list, so a caller that iterates the result must check for
     * null first.
     */
    public List<User> findUsersById(String... userIds) {
        return null;
    }

    public List<User> findUsers() {
        return null;
    }

    public void deleteUser(String userId) {

    }

    public String createGroup(String groupName, String groupType,
                              String parentGroupId) {
        return null;
    }

    public List<User> findUsersByGroup(String groupId) {
        return null;
    }

    public Group findGroupById(String groupId) {
        return null;
    }

    public List<Group> findGroupsByUserAndGroupType(String userId, String groupType) {
        return null;
    }

    public List<Group> findGroupsByUser(String userId) {
        return null;
    }

    public void deleteGroup(String groupId) {

    }

    public void createMembership(String userId, String groupId, String role) {

    }

    public void deleteMembership(String userId, String groupId, String role) {

    }

}
