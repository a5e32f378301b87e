/*
 * Exposes six JSON POST endpoints under /api/bpm/bpmengine/bpmAnalyze that return statistics axes
 * from BpmEngineAnalyzeService. Each endpoint unpacks its Muti2Bean or Muti3Bean request body into
 * service arguments in dto order. It wraps the returned list as the body of a new ResponseMsg and
 * lets exceptions propagate. The bank-statistics and effective-board queries each come in three
 * forms. The bpm forms take two string lists plus a TimeCondition, and the position and org forms
 * take one string list plus a TimeCondition.
 */
package ixrano.platform6.bpm.bpmreform.rest;

import ixrano.platform6.api.bpmdesigner.dto.BpmStatisticsAxis;
import ixrano.platform6.bpm.bpmreform.domain.TimeCondition;
import ixrano.platform6.bpm.bpmreform.service.BpmEngineAnalyzeService;
import ixrano.platform6.core.rest.msg.Muti2Bean;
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
@Path("/api/bpm/bpmengine/bpmAnalyze")
public class BpmAnalyzeRest {

    @Autowired
    private BpmEngineAnalyzeService bpmEngineAnalyzeService;


    @POST
    @Path("/getBpmBankStatics/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<List<BpmStatisticsAxis>> getBpmBankStatics(Muti3Bean<List<String>,List<String>,TimeCondition> args)throws Exception{
        ResponseMsg<List<BpmStatisticsAxis>>  responseMsg = new ResponseMsg<>();
        // dto1 and dto2 are both string lists that differ only by position, so swapping them in
        // the JSON body silently swaps the service arguments.
        responseMsg.setResponseBody(bpmEngineAnalyzeService.getBpmBankStatics(args.getDto1(),args.getDto2(),args.getDto3()));
        return responseMsg;
    }

    @POST
    @Path("/getPositionBankStatics/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<List<BpmStatisticsAxis>> getPositionBankStatics(Muti2Bean<List<String>, TimeCondition> args)throws Exception{
        ResponseMsg<List<BpmStatisticsAxis>>  responseMsg = new ResponseMsg<>();
        // The first DTO is the only list here, and the second is the TimeCondition.
        responseMsg.setResponseBody(bpmEngineAnalyzeService.getPositionBankStatics(args.getDto1(),args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/getOrgBankStatics/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<List<BpmStatisticsAxis>> getOrgBankStatics(Muti2Bean<List<String>, TimeCondition> args)throws Exception{
        ResponseMsg<List<BpmStatisticsAxis>>  responseMsg = new ResponseMsg<>();
        // Same body shape as the position variant; the URL decides which service query runs.
        responseMsg.setResponseBody(bpmEngineAnalyzeService.getOrgBankStatics(args.getDto1(),args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/getBpmEffectiveBoard/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<List<BpmStatisticsAxis>> getBpmEffectiveBoard(Muti3Bean<List<String>,List<String>,TimeCondition> args)throws Exception{
        ResponseMsg<List<BpmStatisticsAxis>>  responseMsg = new ResponseMsg<>();
        // Takes the same three-part body as getBpmBankStatics, so a client can reuse one request
        // object for both.
        responseMsg.setResponseBody(bpmEngineAnalyzeService.getBpmEffectiveBoard(args.getDto1(),args.getDto2(),args.getDto3()));
        return responseMsg;
    }

    @POST
    @Path("/getPositionEffectiveBoard/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<List<BpmStatisticsAxis>> getPositionEffectiveBoard(Muti2Bean<List<String>, TimeCondition> args)throws Exception{
        ResponseMsg<List<BpmStatisticsAxis>>  responseMsg = new ResponseMsg<>();
        // Response wrapping matches the other endpoints, with the list placed as the response
        // body.
        responseMsg.setResponseBody(bpmEngineAnalyzeService.getPositionEffectiveBoard(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/getOrgEffectiveBoard/v1")
    @Produces(MediaType.APPLICATION_JSON )
    @Consumes(MediaType.APPLICATION_JSON )
    public ResponseMsg<List<BpmStatisticsAxis>> getOrgEffectiveBoard(Muti2Bean<List<String>, TimeCondition> args)throws Exception{
        ResponseMsg<List<BpmStatisticsAxis>>  responseMsg = new ResponseMsg<>();
        // Like every endpoint here, it adds no validation, so a missing DTO reaches the service as
        // whatever the body binding produced.
        responseMsg.setResponseBody(bpmEngineAnalyzeService.getOrgEffectiveBoard(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

}
