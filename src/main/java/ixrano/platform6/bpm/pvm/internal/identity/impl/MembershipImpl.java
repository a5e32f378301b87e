/*
 * Serializable holder that ties one user to a department and, when they are set, a group and a
 * role. The setters take the concrete UserImpl, DeptImpl and GroupImpl types, while the getters
 * hand them back as the User, Dept and Group interfaces.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.Membership;
import ixrano.platform6.bpm.api.identity.User;

import java.io.Serializable;

/**
 * One participant: a user in a department (optionally with a group and a role), as chosen for a
 * task, a starter or a transactor.
 */
public class MembershipImpl implements Membership, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identifier of the stored participant, assigned from outside; nothing in this class generates
     * it.
     */
    private String dbid;
    private UserImpl user;
    private DeptImpl dept;
    private GroupImpl group;
    /**
     * Free text that is not checked here, whereas IdentitySessionImpl refuses a non-empty role
     * when it writes group memberships.
     */
    private String role;

    public String getDbid() {
        return dbid;
    }

    @Override
    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public void setUser(UserImpl user) {
        this.user = user;
    }

    @Override
    public Dept getDept() {
        return dept;
    }

    @Override
    public void setDept(DeptImpl dept) {
        this.dept = dept;
    }

    @Override
    public Group getGroup() {
        return group;
    }

    @Override
    public void setGroup(GroupImpl group) {
        this.group = group;
    }

    @Override
    public String getRole() {
        return role;
    }

    @Override
    public void setRole(String role) {
        this.role = role;
    }
}
