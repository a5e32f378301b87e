/*
 * Serializable value of one department: its id, name, owning organisation id and parent department
 * id, read through the Dept getters and filled through the plain setters.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.bpm.api.identity.Dept;

import java.io.Serializable;

/**
 * A department of the platform directory.
 */
public class DeptImpl implements Dept, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String orgId;
    /**
     * Holds only the parent's id, not a DeptImpl, so the parent department has to be fetched
     * separately when it is needed.
     */
    private String parentId;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
