/*
 * Implements a JAAS CallbackHandler that holds a preset user name and password in fields; handle
 * returns without reading or setting any callback.
 */
package ixrano.platform6.bpm.web.ws.server;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

public class ServerPasswordCallback implements CallbackHandler {

    private String user = "admin";
    private String pwd = "<password>";

    @Override
    public void handle(Callback[] callbacks) throws IOException,
        UnsupportedCallbackException {
    }
}
