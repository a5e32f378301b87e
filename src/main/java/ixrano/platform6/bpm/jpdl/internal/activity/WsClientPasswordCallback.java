package ixrano.platform6.bpm.jpdl.internal.activity;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * 微服务访问验证密码处理
 * Title: ixrano.platform6.bpm.jpdl.internal.activity.WsClientPasswordCallback
 */

public class WsClientPasswordCallback implements CallbackHandler {
    /**
     * Callbacks are returned exactly as passed in, and no exception is thrown.
     */
    @Override
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException{
    }
}
