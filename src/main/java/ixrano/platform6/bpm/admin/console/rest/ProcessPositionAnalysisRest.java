/*
 * Four read-only ranking queries are exposed over HTTP POST, each returning a list of
 * BpmPositionAnalysis rows from ProcessPositionAnalysisService. Every endpoint takes the same
 * path: the JSON body is bound to a Muti3Bean, its three strings go in dto1, dto2, dto3 order to
 * the matching service method, and the list is wrapped in a new ResponseMsg. The class keeps no
 * state beyond the injected service, so the endpoints can be called in any order.
 */
package ixrano.platform6.bpm.admin.console.rest;

import ixrano.platform6.bpm.admin.console.service.ProcessPositionAnalysisService;
import ixrano.platform6.bpm.admin.console.vo.BpmPositionAnalysis;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The class path is prefixed to each method path, so the first endpoint answers at
 * /api/bpm/bpmadmin/ProcessPositionAnalysis/getTodoCompleteTop10/v1, relative to the application
 * root.
 */
@RestEasyController
@Path("/api/bpm/bpmadmin/ProcessPositionAnalysis")
public class ProcessPositionAnalysisRest {

    /**
     * Spring injects this field, and every endpoint dereferences it, so an instance created with
     * new would have a null service and each call would throw NullPointerException.
     */
    @Autowired
    private ProcessPositionAnalysisService service;


    /**
     * 待办完成前十
     * @param bean
     * @return ResponseMsg
     * @throws Exception
     */
    @POST
    @Path("/getTodoCompleteTop10/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmPositionAnalysis>> getTodoCompleteTop10(Muti3Bean<String, String, String> bean) throws Exception
    {
        ResponseMsg<List<BpmPositionAnalysis>> res=new ResponseMsg<List<BpmPositionAnalysis>>();
        // The three strings are forwarded by position without any checks, so their meaning and any
        // handling of null values belong to the service method.
        List<BpmPositionAnalysis> data=service.getTodoCompleteTop10(bean.getDto1(), bean.getDto2(), bean.getDto3());
        res.setResponseBody(data);
        return res;
    }
    /**
     * 待办积压前十
     * @param bean
     * @return ResponseMsg
     * @throws Exception
     */
    @POST
    @Path("/getTodoStockTop10/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmPositionAnalysis>> getTodoStockTop10(Muti3Bean<String, String, String> bean) throws Exception
    {
        ResponseMsg<List<BpmPositionAnalysis>> res=new ResponseMsg<List<BpmPositionAnalysis>>();
        // Uses the same three-string contract as the completion ranking; only the service method
        // differs, so clients send the values in the same order.
        List<BpmPositionAnalysis> data=service.getTodoStockTop10(bean.getDto1(), bean.getDto2(), bean.getDto3());
        res.setResponseBody(data);
        return res;
    }
    /**
     * 待办平均时长前十
     * @param bean
     * @return ResponseMsg
     * @throws Exception
     */
    @POST
    @Path("/getTodoCompleteAverageTimeTop10/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmPositionAnalysis>> getTodoCompleteAverageTimeTop10(Muti3Bean<String, String, String> bean) throws Exception
    {
        ResponseMsg<List<BpmPositionAnalysis>> res=new ResponseMsg<List<BpmPositionAnalysis>>();
        // Nothing is sorted or cut to ten rows here; the returned list is sent exactly as the
        // service built it.
        List<BpmPositionAnalysis> data=service.getTodoCompleteAverageTimeTop10(bean.getDto1(), bean.getDto2(), bean.getDto3());
        res.setResponseBody(data);
        return res;
    }
    /**
     * 发起量前十
     * @param bean
     * @return ResponseMsg
     * @throws Exception
     */
    @POST
    @Path("/getStartNumTop10/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmPositionAnalysis>> getStartNumTop10(Muti3Bean<String, String, String> bean) throws Exception
    {
        ResponseMsg<List<BpmPositionAnalysis>> res=new ResponseMsg<List<BpmPositionAnalysis>>();
        // Exceptions from the service are not caught, so they propagate out of the endpoint
        // unchanged.
        List<BpmPositionAnalysis> data=service.getStartNumTop10(bean.getDto1(), bean.getDto2(), bean.getDto3());
        res.setResponseBody(data);
        return res;
    }



}
