package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysOrg;

import java.util.List;

/**
 * Reads organisations, their tree and their names per language.
 */
public interface SysOrgAPI {

    /** The org, or null. */
    SysOrg getSysOrgBySysOrgId(String orgId);

    /** The org's name in the language, or null. */
    String getSysOrgNameBySysOrgId(String orgId, String languageCode);

    /** Every org. */
    List<SysOrg> getAllSysOrgList();

    /** Every org below this one, at any depth, the org itself left out. */
    List<SysOrg> getAllSubSysOrgListBySysOrgId(String orgId);

    /** The ids of every org below this one, at any depth, joined by separator ("" when none). */
    String getAllSubSysOrgIdBySysOrgId(String orgId, String separator);
}
