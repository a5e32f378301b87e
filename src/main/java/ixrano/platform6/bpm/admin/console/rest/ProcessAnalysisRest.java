/*
 * Groups the analysis and cleanup endpoints under /api/bpm/bpmadmin/ProcessAnalysis; each is a
 * JSON POST that forwards to ProcessAnalysisService. The handlers differ only in payload shape.
 * The catalog, exception lookup and exception delete calls take one string, and six list queries
 * take one string map. The two paged queries take a Paging object plus a string map. Every handler
 * wraps the service result in a fresh ResponseMsg and lets exceptions escape unchanged.
 */
package ixrano.platform6.bpm.admin.console.rest;

import ixrano.platform6.bpm.admin.console.service.ProcessAnalysisService;
import ixrano.platform6.bpm.admin.console.vo.ProcessDuration;
import ixrano.platform6.bpm.ext.domain.BpmActinstConsoleV;
import ixrano.platform6.bpm.ext.domain.BpmException;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

@RestEasyController
@Path("/api/bpm/bpmadmin/ProcessAnalysis")
public class ProcessAnalysisRest {

    /**
     * This is the only collaborator, and each handler calls exactly one of its methods.
     */
    @Autowired
    private ProcessAnalysisService service;

    @POST
    @Path("/getCatalogTreeDataJson/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<String> getCatalogTreeDataJson(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        // The tree comes back from the service as a single String and is placed in the body as is,
        // not rebuilt into a nested object here.
        responseMsg.setResponseBody(service.getCatalogTreeDataJson(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getProcessDurationTop10/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<ProcessDuration>> getProcessDurationTop10(Muti1Bean<Map<String,String>> bean) throws Exception {
        ResponseMsg<List<ProcessDuration>> responseMsg = new ResponseMsg<List<ProcessDuration>>();
        // The map from getDto1 is handed over unchanged. This method applies no limit of its own,
        // so the length of the list is whatever the service returns.
        responseMsg.setResponseBody(service.getProcessDurationTop10(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getAutoActDurationTop10/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmActinstConsoleV>> getAutoActDurationTop10(Muti1Bean<Map<String,String>> bean) throws Exception {
        ResponseMsg<List<BpmActinstConsoleV>> responseMsg = new ResponseMsg<List<BpmActinstConsoleV>>();
        // The rows are BpmActinstConsoleV rather than ProcessDuration, unlike the process-level
        // top ten query above, though the payload shape is the same.
        responseMsg.setResponseBody(service.getAutoActDurationTop10(bean.getDto1()));
        return responseMsg;
    }

    /**
     * Argument order matters: dto1 supplies the Paging<BpmException> and dto2 the string map,
     * matching the order of the service parameters. The service builds the returned map.
     */
    @POST
    @Path("/getProcessExceptionListByPage/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Map<String,Object>> getProcessExceptionListByPage(Muti2Bean<Paging<BpmException>,Map<String,String>> bean) throws Exception {
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        responseMsg.setResponseBody(service.getProcessExceptionListByPage(bean.getDto1(),bean.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/getProcessExceptionById/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<BpmException> getProcessExceptionById(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<BpmException> responseMsg = new ResponseMsg<BpmException>();
        // This is a lookup by the id string in dto1. Whatever the service returns is set as the
        // body without further checks.
        responseMsg.setResponseBody(service.getProcessExceptionById(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/deleteProcessExceptionById/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Boolean> deleteProcessExceptionById(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        // The outcome is reported as a Boolean body, and no status is set here. A failure thrown
        // by the service leaves through the throws clause instead.
        responseMsg.setResponseBody(service.deleteProcessExceptionById(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getTaskActDurationListByPage/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Map<String,Object>> getTaskActDurationListByPage(Muti2Bean<Paging<BpmActinstConsoleV>,Map<String,String>> bean) throws Exception {
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        // This uses the same two-part paged pattern as the exception listing, with
        // Paging<BpmActinstConsoleV> as dto1 and the string map as dto2.
        responseMsg.setResponseBody(service.getTaskActDurationListByPage(bean.getDto1(),bean.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/getTaskActDurationTop10/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmActinstConsoleV>> getTaskActDurationTop10(Muti1Bean<Map<String,String>> bean) throws Exception {
        ResponseMsg<List<BpmActinstConsoleV>> responseMsg = new ResponseMsg<List<BpmActinstConsoleV>>();
        // Like the other top ten handlers, it passes the map along and does no trimming or sorting
        // itself.
        responseMsg.setResponseBody(service.getTaskActDurationTop10(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getProcessInstanceStartAllList/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<ProcessDuration>> getProcessInstanceStartAllList(Muti1Bean<Map<String,String>> bean) throws Exception {
        ResponseMsg<List<ProcessDuration>> responseMsg = new ResponseMsg<List<ProcessDuration>>();
        // No size limit is applied in this method, so the full list the service produces is
        // returned.
        responseMsg.setResponseBody(service.getProcessInstanceStartAllList(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getProcessStartInstanceTop10/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<ProcessDuration>> getProcessStartInstanceTop10(Muti1Bean<Map<String,String>> bean) throws Exception {
        ResponseMsg<List<ProcessDuration>> responseMsg = new ResponseMsg<List<ProcessDuration>>();
        responseMsg.setResponseBody(service.getProcessStartInstanceTop10(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getProcessDurationList/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<ProcessDuration>> getProcessDurationList(Muti1Bean<Map<String,String>> bean) throws Exception {
        ResponseMsg<List<ProcessDuration>> responseMsg = new ResponseMsg<List<ProcessDuration>>();
        // The map is forwarded and the service's ProcessDuration list returned, with the same
        // exception behaviour as the rest of the class.
        responseMsg.setResponseBody(service.getProcessDurationList(bean.getDto1()));
        return responseMsg;
    }

}
