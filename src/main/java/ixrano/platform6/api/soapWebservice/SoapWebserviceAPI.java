package ixrano.platform6.api.soapWebservice;

import ixrano.platform6.api.connectcenter.ConnectServiceRegistry;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.web.WsUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.namespace.QName;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.apache.cxf.service.model.MessagePartInfo;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Calls a SOAP web service registered in the connect center (type ws): url is the WSDL address,
 * method the operation name. The call goes through a CXF dynamic client, built once per WSDL.
 */
@Service("soapWebserviceAPI")
public class SoapWebserviceAPI {

    private static final String TYPE = "ws";

    private static final long CONNECT_TIMEOUT_MS = 10000;

    private static final long RECEIVE_TIMEOUT_MS = 60000;

    private final ConcurrentMap<String, Client> clients = new ConcurrentHashMap<String, Client>();

    @Autowired
    private ConnectServiceRegistry connectServiceRegistry;

    /**
     * Invokes the service's operation once. The operation's input parts are filled by name from
     * params (a missing one is sent as null; text is converted to the part's type). The result is
     * "" for no return value, the text of a single String, number or boolean, and JSON otherwise.
     *
     * @throws IllegalArgumentException when the service is not registered, the operation is
     *         unknown or a parameter cannot be converted
     * @throws IllegalStateException when the call fails
     */
    public String webserviceRq(String serviceId, Map<String, Object> params) {
        ConnectServiceRegistry.ConnectService service = connectServiceRegistry.getService(serviceId, TYPE);
        Client client = clientFor(service.getUrl());
        QName opName = WsUtil.getOperationName(client.getEndpoint(), service.getMethod());
        BindingOperationInfo operation = client.getEndpoint().getEndpointInfo().getBinding().getOperation(opName);
        if (operation.isUnwrappedCapable()) {
            operation = operation.getUnwrappedOperation();
        }
        List<MessagePartInfo> parts = operation.getInput().getMessageParts();
        Object[] args = new Object[parts.size()];
        SimpleTypeConverter converter = new SimpleTypeConverter();
        for (int i = 0; i < parts.size(); i++) {
            MessagePartInfo part = parts.get(i);
            String name = part.getName().getLocalPart();
            Object value = params == null ? null : params.get(name);
            Class<?> type = part.getTypeClass();
            if (value == null) {
                if (type != null && type.isPrimitive()) {
                    throw new IllegalArgumentException("Web service " + serviceId + " needs parameter " + name);
                }
            } else if (type != null && !type.isInstance(value)) {
                value = converter.convertIfNecessary(value, type);
            }
            args[i] = value;
        }
        Object[] result;
        try {
            result = client.invoke(opName, args);
        } catch (Exception e) {
            throw new IllegalStateException("Web service " + serviceId + " (" + service.getUrl() + ", "
                    + opName.getLocalPart() + ") failed: " + e.getMessage(), e);
        }
        if (result == null || result.length == 0 || result[0] == null && result.length == 1) {
            return "";
        }
        if (result.length == 1) {
            Object value = result[0];
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                return value.toString();
            }
            return JsonHelper.getInstance().writeValueAsString(value);
        }
        return JsonHelper.getInstance().writeValueAsString(result);
    }

    private Client clientFor(String wsdlUrl) {
        Client client = clients.get(wsdlUrl);
        if (client != null) {
            return client;
        }
        synchronized (clients) {
            client = clients.get(wsdlUrl);
            if (client == null) {
                client = JaxWsDynamicClientFactory.newInstance().createClient(wsdlUrl);
                HTTPConduit conduit = (HTTPConduit) client.getConduit();
                HTTPClientPolicy policy = new HTTPClientPolicy();
                policy.setConnectionTimeout(CONNECT_TIMEOUT_MS);
                policy.setReceiveTimeout(RECEIVE_TIMEOUT_MS);
                policy.setAllowChunking(false);
                conduit.setClient(policy);
                clients.put(wsdlUrl, client);
            }
            return client;
        }
    }
}
