package ixrano.platform6.api.sysmsg;

import ixrano.platform6.api.sysmsg.dto.SysMsgDTO;

/**
 * The in-system message inbox.
 */
public interface SysMsgAPI {

    /** Stores the message in the receiver's inbox. */
    void sendmsg(SysMsgDTO msg);
}
