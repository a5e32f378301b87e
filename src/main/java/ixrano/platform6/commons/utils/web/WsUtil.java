package ixrano.platform6.commons.utils.web;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.service.model.BindingInfo;
import org.apache.cxf.service.model.BindingOperationInfo;

/**
 * Helpers for CXF dynamic web service clients.
 */
public final class WsUtil {

    private WsUtil() {
    }

    /**
     * The qualified name of the endpoint's operation called methodName. The operation is looked up
     * in the endpoint's binding under the service namespace first, then by local name in any
     * namespace. An unknown name raises IllegalArgumentException listing the operations there are.
     */
    public static QName getOperationName(Endpoint endpoint, String methodName) {
        if (methodName == null || methodName.isEmpty()) {
            throw new IllegalArgumentException("No web service operation name given");
        }
        BindingInfo bindingInfo = endpoint.getEndpointInfo().getBinding();
        QName opName = new QName(endpoint.getService().getName().getNamespaceURI(), methodName);
        if (bindingInfo.getOperation(opName) != null) {
            return opName;
        }
        List<String> known = new ArrayList<String>();
        for (BindingOperationInfo operationInfo : bindingInfo.getOperations()) {
            QName name = operationInfo.getName();
            if (methodName.equals(name.getLocalPart())) {
                return name;
            }
            known.add(name.getLocalPart());
        }
        throw new IllegalArgumentException("Web service " + endpoint.getService().getName()
                + " has no operation " + methodName + "; operations: " + known);
    }
}
