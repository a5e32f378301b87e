/*
 * Offers four JSON POST endpoints under /api/bpm/bpmadmin/ProcessDeptAnalysis, each returning a
 * list of BpmDeptAnalysis from ProcessDeptAnalysisService. Every handler takes a Muti3Bean of
 * three strings and passes getDto1, getDto2 and getDto3 to the service in that order. The
 * positions in the payload therefore map one to one onto the service parameters. The handlers
 * share no state beyond the injected service, and exceptions pass through unchanged.
 */
package ixrano.platform6.bpm.admin.console.rest;

import ixrano.platform6.bpm.admin.console.service.ProcessDeptAnalysisService;
import ixrano.platform6.bpm.admin.console.vo.BpmDeptAnalysis;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

@RestEasyController
@Path("/api/bpm/bpmadmin/ProcessDeptAnalysis")
public class ProcessDeptAnalysisRest {

    /**
     * All four handlers share this service, and it is the only place where the three strings are
     * interpreted.
     */
    @Autowired
    private ProcessDeptAnalysisService service;

    /**
     * The full path is /api/bpm/bpmadmin/ProcessDeptAnalysis/getTodoCompleteTop10/v1, and the
     * other three handlers differ only in the method segment.
     */
    @POST
    @Path("/getTodoCompleteTop10/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmDeptAnalysis>> getTodoCompleteTop10(Muti3Bean<String,String,String> bean) throws Exception {
        ResponseMsg<List<BpmDeptAnalysis>> responseMsg = new ResponseMsg<List<BpmDeptAnalysis>>();
        // No checks are made here: null or empty strings go straight to the service. Any exception
        // it throws propagates out of the method.
        responseMsg.setResponseBody(service.getTodoCompleteTop10(bean.getDto1(),bean.getDto2(),bean.getDto3()));
        return responseMsg;
    }

    @POST
    @Path("/getTodoStockTop10/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmDeptAnalysis>> getTodoStockTop10(Muti3Bean<String,String,String> bean) throws Exception {
        ResponseMsg<List<BpmDeptAnalysis>> responseMsg = new ResponseMsg<List<BpmDeptAnalysis>>();
        // This handler delegates the three strings the same way; only the service method called
        // differs.
        responseMsg.setResponseBody(service.getTodoStockTop10(bean.getDto1(),bean.getDto2(),bean.getDto3()));
        return responseMsg;
    }

    @POST
    @Path("/getTodoCompleteAverageTimeTop10/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmDeptAnalysis>> getTodoCompleteAverageTimeTop10(Muti3Bean<String,String,String> bean) throws Exception {
        ResponseMsg<List<BpmDeptAnalysis>> responseMsg = new ResponseMsg<List<BpmDeptAnalysis>>();
        // The three strings are again passed in dto1, dto2, dto3 order. Any averaging is done by
        // the service, not in this method.
        responseMsg.setResponseBody(service.getTodoCompleteAverageTimeTop10(bean.getDto1(),bean.getDto2(),bean.getDto3()));
        return responseMsg;
    }

    @POST
    @Path("/getStartNumTop10/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmDeptAnalysis>> getStartNumTop10(Muti3Bean<String,String,String> bean) throws Exception {
        ResponseMsg<List<BpmDeptAnalysis>> responseMsg = new ResponseMsg<List<BpmDeptAnalysis>>();
        responseMsg.setResponseBody(service.getStartNumTop10(bean.getDto1(),bean.getDto2(),bean.getDto3()));
        return responseMsg;
    }
}
