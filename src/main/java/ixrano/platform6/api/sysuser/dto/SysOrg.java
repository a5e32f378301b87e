/*
 * Identifies an organisation by id only; SysOrgAPI reads org names per language.
 */
package ixrano.platform6.api.sysuser.dto;

/**
 * An organisation (row of SYS_ORG).
 */
public class SysOrg implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
