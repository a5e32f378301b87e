/*
 * Serializable value of one position with its id, name and code, each with a getter and a setter
 * declared by Position, none of them checked or converted.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.bpm.api.identity.Position;

import java.io.Serializable;

/**
 * A position (post) of the platform directory.
 */
public class PositionImpl implements Position, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * The code is a separate field from the id, and nothing in this class keeps either of them
     * unique.
     */
    private String code;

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
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }
}
