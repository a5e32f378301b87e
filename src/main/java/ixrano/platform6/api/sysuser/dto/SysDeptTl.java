/*
 * One translated department name, keyed by department id and language code. SysDeptAPImpl returns
 * all of them, or the current language's rows indexed by sysDeptId.
 */
package ixrano.platform6.api.sysuser.dto;

/**
 * A department name in one language (row of SYS_DEPT_TL).
 */
public class SysDeptTl implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Used as the map key in getSysDeptTlByDeptList, so each department keeps at most one row
     * there.
     */
    private String sysDeptId;
    private String sysLanguageCode;
    private String deptName;

    public String getSysDeptId() {
        return sysDeptId;
    }

    public void setSysDeptId(String sysDeptId) {
        this.sysDeptId = sysDeptId;
    }

    public String getSysLanguageCode() {
        return sysLanguageCode;
    }

    public void setSysLanguageCode(String sysLanguageCode) {
        this.sysLanguageCode = sysLanguageCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
