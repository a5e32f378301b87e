/*
 * Serializable value of one directory user with its names, email, orderBy value and department id
 * and name. Getters and setters map one field each, and equals and hashCode decide identity by the
 * id alone.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.bpm.api.identity.User;

import java.io.Serializable;

/**
 * A user of the platform directory, as the engine hands it around (candidates, assignees, starters).
 */
public class UserImpl implements User, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String givenName;
    private String familyName;
    private String businessEmail;
    private String orderBy;
    /**
     * The department id and name are stored side by side as separate copies, so setting one of
     * them leaves the other unchanged.
     */
    private String deptId;
    private String deptName;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getGivenName() {
        return givenName;
    }

    @Override
    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    @Override
    public String getFamilyName() {
        return familyName;
    }

    @Override
    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    @Override
    public String getBusinessEmail() {
        return businessEmail;
    }

    @Override
    public void setBusinessEmail(String businessEmail) {
        this.businessEmail = businessEmail;
    }

    @Override
    public String getOrderBy() {
        return orderBy;
    }

    @Override
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    @Override
    public String getDeptId() {
        return deptId;
    }

    @Override
    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    @Override
    public String getDeptName() {
        return deptName;
    }

    @Override
    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /** users are the same user when their ids are equal */
    @Override
    public boolean equals(Object o) {
        // Accepts any User implementation, not only UserImpl. Two users with ids "u1" and "u1" are
        // equal even when their names differ, while a user whose id is null equals only itself.
        return o == this || o instanceof User && id != null && id.equals(((User) o).getId());
    }

    @Override
    public int hashCode() {
        // Zero for a null id, otherwise the id's hash, which keeps it consistent with equals;
        // changing the id of a user already held in a hash set or map leaves it filed under the
        // old hash.
        return id == null ? 0 : id.hashCode();
    }
}
