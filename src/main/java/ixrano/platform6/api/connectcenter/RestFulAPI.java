package ixrano.platform6.api.connectcenter;

import ixrano.platform6.commons.utils.JsonHelper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Calls a RESTful service registered in the connect center (type restful).
 */
@Service("restFulAPI")
public class RestFulAPI {

    private static final String TYPE = "restful";

    private static final String JSON = "application/json;charset=UTF-8";

    private static final String TEXT = "text/plain;charset=UTF-8";

    @Autowired
    private ConnectServiceRegistry connectServiceRegistry;

    /**
     * Makes one HTTP call to the service and returns the response body.
     * <ul>
     * <li>{name} placeholders in the registered url take the parameter of that name, else the
     * process variable of that name.</li>
     * <li>The HTTP method is the registered one; without one it is POST when a body text is given,
     * else GET.</li>
     * <li>GET, DELETE and HEAD send the remaining parameters as the query string. Other methods
     * send bodyText as the body when it is given (a String as it is, JSON when it starts with { or
     * [, any other object as JSON) with the remaining parameters in the query string; without a
     * body text the remaining parameters are sent as a JSON object.</li>
     * </ul>
     *
     * @throws IOException when the call fails or the status is not 2xx
     */
    public String execRestFul(String serviceId, Map<String, Object> params, Object bodyText,
            Map<String, ?> processVariables) throws IOException {
        ConnectServiceRegistry.ConnectService service = connectServiceRegistry.getService(serviceId, TYPE);
        Map<String, Object> rest = new LinkedHashMap<String, Object>();
        if (params != null) {
            rest.putAll(params);
        }
        boolean hasBody = bodyText != null && !"".equals(bodyText);
        String method = service.getMethod();
        if (method == null || method.isEmpty()) {
            method = hasBody ? "POST" : "GET";
        }
        method = method.toUpperCase();
        String url = ConnectHttp.fillPath(service.getUrl(), rest, processVariables);
        if ("GET".equals(method) || "DELETE".equals(method) || "HEAD".equals(method)) {
            return ConnectHttp.request(method, ConnectHttp.withQuery(url, rest), null, null);
        }
        if (hasBody) {
            String body;
            String contentType;
            if (bodyText instanceof String) {
                body = (String) bodyText;
                String trimmed = body.trim();
                contentType = trimmed.startsWith("{") || trimmed.startsWith("[") ? JSON : TEXT;
            } else {
                body = JsonHelper.getInstance().writeValueAsString(bodyText);
                contentType = JSON;
            }
            return ConnectHttp.request(method, ConnectHttp.withQuery(url, rest), contentType, body);
        }
        return ConnectHttp.request(method, url, JSON, JsonHelper.getInstance().writeValueAsString(rest));
    }
}
