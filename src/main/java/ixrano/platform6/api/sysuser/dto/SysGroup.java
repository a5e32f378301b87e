/*
 * Identifies a user group by id only; SysGroupAPI reads group names per language.
 */
package ixrano.platform6.api.sysuser.dto;

/**
 * A user group (row of SYS_GROUP).
 */
public class SysGroup implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
