package ixrano.platform6.bpm.pvm.internal.session;

import ixrano.platform6.bpm.api.job.Message;

/**
 * Session for sending messages.
 */
public interface MessageSession
{

    /**
     * sends a message.
     */
    void send(Message msg);

}
