package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.api.sysuser.dto.SysUser;

import java.util.List;

/**
 * Reads who belongs to which group.
 */
public interface SysUserGroupAPI {

    /** The members of the group. */
    List<SysUser> getSysUserListBySysGroupId(String groupId);

    /** The groups the user belongs to. */
    List<SysGroup> getSysGroupListBySysUserId(String userId);

    /**
     * The members of one of the groups whose name or login name contains the key word, each with
     * the department of the chief post and its name in the language. Virtual users and users who
     * left are not among them.
     */
    List<SysUser> getSysUserListByGroupIdsAndkeyWord(List<String> groupIds, String keyWord, String languageCode);
}
