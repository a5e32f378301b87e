/*
 * Password callback handler for WS-Security: each WSPasswordCallback has its identifier cut at
 * ParseConstant.SPLITTER, and the two parts are written back as user name and password.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.parse.ParseConstant;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.wss4j.common.ext.WSPasswordCallback;

/**
 * 微服务访问验证密码处理
 * Title: ixrano.platform6.bpm.jpdl.internal.activity.WsClientPasswordCallback
 */

public class WsClientPasswordCallback implements CallbackHandler {
    /**
     * The user name of the UsernameToken arrives as "user" + ParseConstant.SPLITTER + "password"
     * (see WsActivity): it is split into the token's user name and password.
     */
    @Override
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException{
        for (Callback callback : callbacks) {
            // Any other callback type aborts the whole call, after earlier callbacks in the array
            // have already been changed.
            if (!(callback instanceof WSPasswordCallback)) {
                throw new UnsupportedCallbackException(callback);
            }
            WSPasswordCallback passwordCallback = (WSPasswordCallback) callback;
            String identifier = passwordCallback.getIdentifier();
            int split = identifier == null ? -1 : identifier.indexOf(ParseConstant.SPLITTER);
            // Only the first SPLITTER counts: "u" + SPLITTER + "p" gives user "u" and password
            // "p". A null identifier, or one without SPLITTER, is left as is and no password is
            // set.
            if (split >= 0) {
                passwordCallback.setIdentifier(identifier.substring(0, split));
                passwordCallback.setPassword(identifier.substring(split + ParseConstant.SPLITTER.length()));
            }
        }
    }
}
