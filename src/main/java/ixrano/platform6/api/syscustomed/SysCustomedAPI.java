package ixrano.platform6.api.syscustomed;

import ixrano.platform6.api.syscustomed.dto.SysCustomed;

import java.util.List;

/**
 * Per-user settings, among them the department a user last worked in.
 */
public interface SysCustomedAPI {

    /** The department the user last worked in, if the user still has a post there; otherwise null. */
    String getLastDeptId(String userId);

    /** The department the user last worked in, or else the department of the user's chief post. */
    String getLastDeptIdOrChiefId(String userId);

    /**
     * The user's settings under the key; a blank isMulti or appId does not narrow the list, and a
     * setting without an application serves every one.
     */
    List<SysCustomed> getSysCustomedListByUserIdAndKey(String userId, String key, String isMulti, String appId);

    /** Stores the setting; it gets a new id when it has none. */
    void insertSysCustomed(SysCustomed sysCustomed);
}
