/*
 * Exposes one POST endpoint with no request body that runs BpmDataService.SynchronizeData
 * synchronously and returns an empty ResponseMsg once it finishes; any exception from the
 * synchronization propagates to the REST layer.
 */
package ixrano.platform6.bpm.bpmreform.rest;

import ixrano.platform6.bpm.bpmreform.service.BpmDataService;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程引擎定时同步数据
 */
@RestEasyController
@Path("/api/bpm/bpmengine/synbpmJobRest")
public class SynbpmJobRest {

    @Autowired
    private BpmDataService bpmDataService;

	@POST
    @Path("/synbpm/v1")
    @Produces("application/json")
    @Consumes({"application/json"})
    public ResponseMsg<Void> synbpm() throws Exception {
		ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
		bpmDataService.SynchronizeData();
        return responseMsg;
    }


}
