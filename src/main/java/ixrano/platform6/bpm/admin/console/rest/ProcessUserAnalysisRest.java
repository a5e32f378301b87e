/*
 * User-level workflow analytics and warning settings are served over HTTP POST. Four ranking
 * endpoints bind a five-string Muti5Bean and pass its values in order to
 * ProcessUserAnalysisService, returning lists of BpmUserAnalysis. Four more endpoints read,
 * delete, update and insert a BpmWaring, and one returns a paged to-do listing. Every endpoint
 * wraps the service result, if any, in a new ResponseMsg. The class keeps no state besides the
 * injected service.
 */
package ixrano.platform6.bpm.admin.console.rest;

import ixrano.platform6.bpm.admin.console.service.ProcessUserAnalysisService;
import ixrano.platform6.bpm.admin.console.vo.BpmUserAnalysis;
import ixrano.platform6.bpm.ext.domain.BpmHistTaskV;
import ixrano.platform6.bpm.ext.domain.BpmWaring;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The class path shares its prefix with the position analysis controller but has its own last
 * segment, so equal method paths such as /getTodoCompleteTop10/v1 do not clash between the two.
 */
@RestEasyController
@Path("/api/bpm/bpmadmin/ProcessUserAnalysis")
public class ProcessUserAnalysisRest {

    /**
     * Spring fills this field; every endpoint relies on it, so an instance built with new would
     * fail with NullPointerException on any call.
     */
    @Autowired
    private ProcessUserAnalysisService service;


    /**
     * 待办完成前十
     * @return ResponseMsg
     * @throws Exception
     */
    @POST
    @Path("/getTodoCompleteTop10/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmUserAnalysis>> getTodoCompleteTop10(Muti5Bean<String, String, String, String, String> bean) throws Exception
    {
        ResponseMsg<List<BpmUserAnalysis>> res=new ResponseMsg<List<BpmUserAnalysis>>();
        // These rankings take five strings instead of the three used by the position rankings, and
        // all five are forwarded by position, so clients must match the service parameter order
        // exactly.
        List<BpmUserAnalysis> data=service.getTodoCompleteTop10(bean.getDto1(), bean.getDto2(), bean.getDto3(), bean.getDto4(), bean.getDto5());
        res.setResponseBody(data);
        return res;
    }
    /**
     * 待办积压前十
     * @return ResponseMsg
     * @throws Exception
     */
    @POST
    @Path("/getTodoStockTop10/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmUserAnalysis>> getTodoStockTop10(Muti5Bean<String, String, String, String, String> bean) throws Exception
    {
        ResponseMsg<List<BpmUserAnalysis>> res=new ResponseMsg<List<BpmUserAnalysis>>();
        // Same five-string contract as the completion ranking; only the service method called
        // differs.
        List<BpmUserAnalysis> data=service.getTodoStockTop10(bean.getDto1(), bean.getDto2(), bean.getDto3(), bean.getDto4(), bean.getDto5());
        res.setResponseBody(data);
        return res;
    }
    /**
     * 待办平均时长前十
     * @return ResponseMsg
     * @throws Exception
     */
    @POST
    @Path("/getTodoCompleteAverageTimeTop10/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmUserAnalysis>> getTodoCompleteAverageTimeTop10(Muti5Bean<String, String, String, String, String> bean) throws Exception
    {
        ResponseMsg<List<BpmUserAnalysis>> res=new ResponseMsg<List<BpmUserAnalysis>>();
        // The list is returned exactly as the service built it; no sorting or cut to ten rows
        // happens here.
        List<BpmUserAnalysis> data=service.getTodoCompleteAverageTimeTop10(bean.getDto1(), bean.getDto2(), bean.getDto3(), bean.getDto4(), bean.getDto5());
        res.setResponseBody(data);
        return res;
    }
    /**
     * 发起量前十
     * @return ResponseMsg
     * @throws Exception
     */
    @POST
    @Path("/getStartNumTop10/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmUserAnalysis>> getStartNumTop10(Muti5Bean<String, String, String, String, String> bean) throws Exception
    {
        ResponseMsg<List<BpmUserAnalysis>> res=new ResponseMsg<List<BpmUserAnalysis>>();
        List<BpmUserAnalysis> data=service.getStartNumTop10(bean.getDto1(), bean.getDto2(), bean.getDto3(), bean.getDto4(), bean.getDto5());
        res.setResponseBody(data);
        return res;
    }


    /**
     * 查询预警信息
     * @param bean-BpmWaring
     * @return ResponseMsg<BpmWaring>
     * @throws Exception
     */
    @POST
    @Path("/getProcessWaring/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<BpmWaring> getProcessWaring(Muti1Bean<BpmWaring> bean) throws Exception
    {
        ResponseMsg<BpmWaring> res=new ResponseMsg<BpmWaring>();
        // The posted BpmWaring serves as the query input, and the single BpmWaring the service
        // returns, possibly null, becomes the body.
        res.setResponseBody(service.getProcessWaring(bean.getDto1()));
        return res;
    }

    /**
     * 删除预警信息
     * @param bean-BpmWaring
     * @return ResponseMsg<Void>
     * @throws Exception
     */
    @POST
    @Path("/deleteProcessWaring/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> deleteProcessWaring(Muti1Bean<BpmWaring> bean) throws Exception
    {
        ResponseMsg<Void> res=new ResponseMsg<Void>();
        // No body is set on the response; success is known only from the call returning without an
        // exception.
        service.deleteProcessWaring(bean.getDto1());
        return res;
    }

    /**
     * 更新预警信息
     * @param bean-BpmWaring
     * @return ResponseMsg<String>
     * @throws Exception
     */
    @POST
    @Path("/updateProcessWaring/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> updateProcessWaring(Muti1Bean<BpmWaring> bean) throws Exception
    {
        ResponseMsg<String> res=new ResponseMsg<String>();
        // Returns the string produced by the service for the update, passed through unchanged.
        res.setResponseBody(service.updateProcessWaring(bean.getDto1()));
        return res;
    }

    /**
     * 新增预警信息
     * @param bean-BpmWaring
     * @return ResponseMsg<String>
     * @throws Exception
     */
    @POST
    @Path("/insertProcessWaring/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> insertProcessWaring(Muti1Bean<BpmWaring> bean) throws Exception
    {
        ResponseMsg<String> res=new ResponseMsg<String>();
        // Returns the string the service produces for the new warning, so the client can use it in
        // later update or delete calls.
        res.setResponseBody(service.insertProcessWaring(bean.getDto1()));
        return res;
    }

    /**
     * 流程监控待办列表查询
     * @param bean Paging<BpmHistTaskV>, map
     * @return Map
     * @throws Exception
     */
    @POST
    @Path("/getProcessTodoListByPage/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Map<String,Object>> getProcessTodoListByPage(Muti2Bean<Paging<BpmHistTaskV>,Map<String, String>> bean) throws Exception
    {
        ResponseMsg<Map<String,Object>> res=new ResponseMsg<Map<String,Object>>();
        // dto1 carries the paging settings and dto2 the filter map; the service returns a map
        // holding the page result, and it is sent back without change.
        res.setResponseBody(service.getProcessTodoListByPage(bean.getDto1(),bean.getDto2()));
        return res;
    }





}
