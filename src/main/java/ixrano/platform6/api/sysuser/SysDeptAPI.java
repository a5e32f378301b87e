package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysDeptTl;

import java.util.List;
import java.util.Map;

/**
 * Reads departments, their tree and their names per language.
 */
public interface SysDeptAPI {

    /** The department, or null. */
    SysDept getSysDeptBySysDeptId(String deptId);

    /** The department's name in the language, or null. */
    String getSysDeptNameBySysDeptId(String deptId, String languageCode);

    /** The direct parent department, or null for a top department or an unknown id. */
    SysDept getParentSysDeptBySysDeptId(String deptId);

    /** The top department above this one (the department itself when it has no parent), or null for an unknown id. */
    SysDept getTopSysDeptBySysDeptId(String deptId);

    /**
     * Every department above this one, nearest first. visitedDeptIds collects the ids passed on
     * the way up, so that a loop in the data ends the walk.
     */
    List<SysDept> getAllParentSysDeptListBySysDeptId(String deptId, List<String> visitedDeptIds);

    /** The direct children of the department. */
    List<SysDept> getSubSysDeptListBySysDeptId(String deptId);

    /** Every department below this one, at any depth, the department itself left out. */
    List<SysDept> getAllSubSysDeptListBySysDeptId(String deptId);

    /** The ids of every department below this one, at any depth, the department itself left out. */
    List<String> getAllSubSysDeptIdListBySysDeptId(String deptId);

    /** Every department. */
    List<SysDept> getAllSysDeptList();

    /** Every department of the org. */
    List<SysDept> getSysDeptsByOrgId(String orgId);

    /** The top departments of the org: those without a parent department. */
    List<SysDept> getSubSysDeptsByOrgId(String orgId);

    /** Every department name row, in every language. */
    List<SysDeptTl> getAllSysDeptTlList();

    /** The name rows of the departments in the current language, by department id (never null). */
    Map<String, SysDeptTl> getSysDeptTlByDeptList(List<SysDept> deptList);
}
