package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * JSON envelope of every REST endpoint and of every RestClient answer: a return code ("200" on
 * success, the default), an error description, and the body.
 *
 * @param <T> type of the body
 */
public class ResponseMsg<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String retCode = "200";

    private String errorDesc;

    private T responseBody;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public T getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(T responseBody) {
        this.responseBody = responseBody;
    }
}
