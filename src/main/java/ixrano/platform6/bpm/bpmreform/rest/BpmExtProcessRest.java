/*
 * Exposes JSON POST endpoints under /api/bpm/bpmengine/bpmExtProcess for BpmExtProcessShip and
 * BpmExtProcessLevel records through BpmExtProcessService. Each method passes its request body
 * straight to the matching service call and wraps the result in a new ResponseMsg. Bodies take
 * several shapes: Muti2Bean pairs of strings, whole entities, a string array, or a single string.
 * Most results are QueryRespBean; selectRelatedByProcInstId returns a plain List instead. Clients
 * reach each method by its @Path value, not its Java name.
 */
package ixrano.platform6.bpm.bpmreform.rest;

import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessLevel;
import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessShip;
import ixrano.platform6.bpm.bpmreform.service.BpmExtProcessService;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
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
@Path("/api/bpm/bpmengine/bpmExtProcess")
public class BpmExtProcessRest {

    @Autowired
    private BpmExtProcessService bpmExtProcessService;

    @POST
    @Path("/getRelated/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<QueryRespBean<BpmExtProcessShip>> getRelated(Muti2Bean<String,String> args)throws Exception{
        ResponseMsg<QueryRespBean<BpmExtProcessShip>>  responseMsg = new ResponseMsg<>();
        // dto1 and dto2 are forwarded in order as the two string arguments of getRelated.
        responseMsg.setResponseBody(bpmExtProcessService.getRelated(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/saveRelated/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<QueryRespBean<BpmExtProcessShip>> saveRelated(BpmExtProcessShip dto)throws Exception{
        ResponseMsg<QueryRespBean<BpmExtProcessShip>>  responseMsg = new ResponseMsg<>();
        // The response is the QueryRespBean built by saveRelated, with the same type as the query
        // endpoints.
        responseMsg.setResponseBody(bpmExtProcessService.saveRelated(dto));
        return responseMsg;
    }


    @POST
    @Path("/delRelated/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<QueryRespBean<BpmExtProcessShip>> deleRelated(String[] ids)throws Exception{
        ResponseMsg<QueryRespBean<BpmExtProcessShip>>  responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(bpmExtProcessService.delRelated(ids));
        return responseMsg;
    }

    @POST
    @Path("/saveSub/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<QueryRespBean<BpmExtProcessLevel>> saveSub(BpmExtProcessLevel dto)throws Exception{
        ResponseMsg<QueryRespBean<BpmExtProcessLevel>>  responseMsg = new ResponseMsg<>();
        // Mirrors saveRelated for BpmExtProcessLevel records, returning the service's
        // QueryRespBean.
        responseMsg.setResponseBody(bpmExtProcessService.saveSub(dto));
        return responseMsg;
    }

    @POST
    @Path("/delSub/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<QueryRespBean<BpmExtProcessLevel>> delSub(String id)throws Exception{
        ResponseMsg<QueryRespBean<BpmExtProcessLevel>>  responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(bpmExtProcessService.delSub(id));
        return responseMsg;
    }

    @POST
    @Path("/findSub/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<QueryRespBean<BpmExtProcessLevel>> findSub(Muti2Bean<String,String> args)throws Exception{
        ResponseMsg<QueryRespBean<BpmExtProcessLevel>>  responseMsg = new ResponseMsg<>();
        // Same two-string body shape as getRelated and findRelated.
        responseMsg.setResponseBody(bpmExtProcessService.findSub(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/findRelated/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<QueryRespBean<BpmExtProcessShip>> findRelated(Muti2Bean<String,String> args)throws Exception{
        ResponseMsg<QueryRespBean<BpmExtProcessShip>>  responseMsg = new ResponseMsg<>();
        // Uses the same two-string request shape as getRelated, but a different service query
        // answers it.
        responseMsg.setResponseBody(bpmExtProcessService.findRelated(args.getDto1(), args.getDto2()));
        return responseMsg;
    }


    @POST
    @Path("/findId/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<QueryRespBean<BpmExtProcessLevel>> findSubId(String pid)throws Exception{
        ResponseMsg<QueryRespBean<BpmExtProcessLevel>>  responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(bpmExtProcessService.findSubId(pid));
        return responseMsg;
    }

    @POST
    @Path("/selectRelatedByProcInstId/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<List<BpmExtProcessShip>> selectRelatedByProcInstId(String procInstId)throws Exception{
        ResponseMsg<List<BpmExtProcessShip>>  responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(bpmExtProcessService.selectRelatedByProcInstId(procInstId));
        return responseMsg;
    }

}
