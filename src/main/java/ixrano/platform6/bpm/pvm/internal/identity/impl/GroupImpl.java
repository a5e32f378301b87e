/*
 * Serializable value of one directory group with its id, name and type, read through the Group
 * getters and filled through plain setters.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.bpm.api.identity.Group;

import java.io.Serializable;

/**
 * A user group of the platform directory.
 */
public class GroupImpl implements Group, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * IdentitySessionImpl filters a user's groups by exact, case-sensitive equality on this value,
     * and a null type matches only a null filter.
     */
    private String type;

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
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
