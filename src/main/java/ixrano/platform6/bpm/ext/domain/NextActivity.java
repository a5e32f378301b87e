package ixrano.platform6.bpm.ext.domain;

import java.io.Serializable;

/**
 * An activity that may follow the current one, as listed in a task attribute (not persisted).
 */
public class NextActivity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** activity name */
    private String name;
    /** activity alias (display name) */
    private String alias;

    public NextActivity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
