/*
 * Declares the SOAP contract for one operation, getRetInfo. Its four named string parameters and
 * the map result named result fix the WSDL that clients bind to.
 */
package ixrano.platform6.bpm.bpmreform.ws;

import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService
public interface BpmFocusedWsService {
    @WebMethod(operationName = "getRetInfo")
    @WebResult(name="result")
    public Map<String, String> getRetInfo(
            @WebParam(name = "title") String title,
            @WebParam(name = "url") String url,
            @WebParam(name = "username") String username,
            @WebParam(name = "assignee") String assignee);
}
