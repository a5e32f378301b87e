/*
 * Serializable value of one role with just an id and a name; the getters implement Role, the
 * setters fill the bean, and since equals is not overridden equality stays object identity.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.bpm.api.identity.Role;

import java.io.Serializable;

/**
 * A role of the platform directory.
 */
public class RoleImpl implements Role, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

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
}
