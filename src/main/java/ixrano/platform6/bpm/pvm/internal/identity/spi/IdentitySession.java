package ixrano.platform6.bpm.pvm.internal.identity.spi;

import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.User;

import java.util.List;

/**
 * An identity session that gives access to users, groups and memberships.
 */
public interface IdentitySession {

    /**
     * Creates a new User which has an id, a first name and a last name.  The id needs to be unique over
     * all Users.
     *
     * @param userId    the id of User.
     * @param firstName the first name of the User.
     * @param lastName  the last name of the User.
     * @param email     the email address of the User.
     * @return
     * @throws ixrano.platform6.bpm.api.BpmException if the id is not unique.
     */
    String createUser(String userId, String firstName, String lastName, String email);

    /**
     * Returns the User uniquely identified by id.
     *
     * @param userId the id of the User to be retrieved.
     * @return the User with id. Null if no User exists with the given id.
     */
    User findUserById(String userId);

    /**
     * Varargs form of findUserById for looking up several users in one call.
     */
    List<User> findUsersById(String... userIds);

    /**
     * Returns a List of all Users.
     *
     * @return a List containing all the Users.
     */
    List<User> findUsers();

    /**
     * Deletes the User with the given id.
     *
     * @param userId the id of the User to be deleted.
     */
    void deleteUser(String userId);

    String createGroup(String parentGroupId, String groupId, String groupName);

    List<User> findUsersByGroup(String groupId);

    Group findGroupById(String groupId);

    /**
     * Narrows findGroupsByUser to the user's groups of the given groupType.
     */
    List<Group> findGroupsByUserAndGroupType(String userId, String groupType);

    List<Group> findGroupsByUser(String userId);

    /**
     * Deletes the Group with id.
     *
     * @param groupId
     */
    void deleteGroup(String groupId);

    /**
     * The role is part of a membership, since deleteMembership also needs the role to pick which
     * membership to remove.
     */
    void createMembership(String userId, String groupId, String role);

    /**
     * Deletes a user group membership.
     *
     * @param userId
     *            the id of the user which is a member of the group.
     * @param groupId
     *            the id of the group.
     * @param role
     *            the role of the membership.
     */
    void deleteMembership(String userId, String groupId, String role);
}
