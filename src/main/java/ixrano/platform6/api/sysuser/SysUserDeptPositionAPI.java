package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserDeptPosition;

import java.util.List;
import java.util.Map;

/**
 * Reads users' posts: which user holds which position in which department, and which post is
 * the user's chief (main) one.
 */
public interface SysUserDeptPositionAPI {

    /** The department of the user's chief post, or null. */
    String getChiefDeptIdBySysUserId(String userId);

    /** The department of the user's chief post, or null. */
    SysDept getChiefDeptBySysUserId(String userId);

    /** The user's chief post, or null. */
    SysUserDeptPosition getChiefUDPRelationBySysUserId(String userId);

    /** Every chief post. */
    List<SysUserDeptPosition> getAllChiefUDPRelations();

    /** The user's post in the department (the chief one first), or null. */
    SysUserDeptPosition getModelByUserIdAndDeptId(String userId, String deptId);

    /** The users with a post in the department; with includeSubDepts also in every department below it. */
    List<SysUser> getSysUserListBySysDeptId(String deptId, boolean includeSubDepts);

    /** The users holding the position in any department. */
    List<SysUser> getSysUserListBySysPositionId(String positionId);

    /** The users holding the position in the department. */
    List<SysUser> getSysUserListBySysDeptIdAndSysPositionId(String deptId, String positionId);

    /** The users with a post in each department (direct posts only), by department id, every given id present. */
    Map<String, List<SysUser>> getAllSysUserByDeptList(List<String> deptIds);

    /** The positions the user holds. */
    List<SysPosition> getSysPositionListBySysUserId(String userId);

    /** The departments the user has a post in, the chief one first. */
    List<SysDept> getSysDeptListBySysUserId(String userId);

    /** The user's position in the department (the chief post first), or null. */
    SysPosition getSysPositionBySysUserIdAndSysDeptId(String userId, String deptId);

    /**
     * The users with a post in the departments (with includeSubDepts also below them) whose name or
     * login name contains the key word, each with the department it was found in and that
     * department's name in the language. Virtual users and users who left are not among them.
     */
    List<SysUser> getSysUserListByDeptIdsAndkeyWord(List<String> deptIds, boolean includeSubDepts, String keyWord, String languageCode);

    /**
     * The users holding one of the positions whose name or login name contains the key word, each
     * with the department of that post and its name in the language. Virtual users and users who
     * left are not among them.
     */
    List<SysUser> getSysUserListByPositionIdsAndkeyWord(List<String> positionIds, String keyWord, String languageCode);
}
