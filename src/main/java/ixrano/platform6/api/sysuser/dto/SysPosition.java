/*
 * Identifies a position by id and by positionCode. getSysPositionNamesBySysPositionCodes takes a
 * list of these codes and looks up their names.
 */
package ixrano.platform6.api.sysuser.dto;

/**
 * A position (row of SYS_POSITION).
 */
public class SysPosition implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String positionCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }
}
