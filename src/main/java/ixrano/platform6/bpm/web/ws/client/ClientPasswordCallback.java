/*
 * Implements a JAAS CallbackHandler whose handle method returns at once without reading, filling
 * or rejecting any callback it is given.
 */
package ixrano.platform6.bpm.web.ws.client;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

public class ClientPasswordCallback implements CallbackHandler {

    @Override
    public void handle(Callback[] callbacks) throws IOException,
        UnsupportedCallbackException {
    }
}
