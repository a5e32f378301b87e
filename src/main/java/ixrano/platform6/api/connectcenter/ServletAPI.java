package ixrano.platform6.api.connectcenter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Calls a servlet registered in the connect center (type servlet) with form parameters.
 */
@Service("servletAPI")
public class ServletAPI {

    private static final Logger LOG = LoggerFactory.getLogger(ServletAPI.class);

    private static final String TYPE = "servlet";

    private static final String FORM = "application/x-www-form-urlencoded;charset=UTF-8";

    @Autowired
    private ConnectServiceRegistry connectServiceRegistry;

    /**
     * Makes one HTTP call to the servlet. {name} placeholders in the registered url take the
     * parameter of that name, else the process variable of that name. The method is the registered
     * one, POST by default; POST and PUT send the remaining parameters as a form body, other
     * methods as the query string.
     *
     * @throws IOException when the call fails or the status is not 2xx
     */
    public void execServlet(String serviceId, Map<String, Object> params, Map<String, ?> vars) throws IOException {
        ConnectServiceRegistry.ConnectService service = connectServiceRegistry.getService(serviceId, TYPE);
        Map<String, Object> rest = new LinkedHashMap<String, Object>();
        if (params != null) {
            rest.putAll(params);
        }
        String method = service.getMethod();
        method = method == null || method.isEmpty() ? "POST" : method.toUpperCase();
        String url = ConnectHttp.fillPath(service.getUrl(), rest, vars);
        String response;
        if ("POST".equals(method) || "PUT".equals(method)) {
            response = ConnectHttp.request(method, url, FORM, ConnectHttp.formEncode(rest));
        } else {
            response = ConnectHttp.request(method, ConnectHttp.withQuery(url, rest), null, null);
        }
        LOG.debug("Servlet {} answered: {}", serviceId, response);
    }
}
