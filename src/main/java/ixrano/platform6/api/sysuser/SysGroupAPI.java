package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysGroup;

import java.util.List;

/**
 * Reads user groups and their names per language.
 */
public interface SysGroupAPI {

    /** The group, or null. */
    SysGroup getSysGroupBySysGroupId(String groupId);

    /** The group's name in the language, or null. */
    String getSysGroupNameBySysGroupId(String groupId, String languageCode);

    /** The groups the user belongs to. */
    List<SysGroup> getUserGroupListByUserId(String userId);

    /** Every group. */
    List<SysGroup> getAllSysGroupList();
}
