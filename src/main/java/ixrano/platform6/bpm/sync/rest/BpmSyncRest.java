/*
 * REST endpoint that copies one process definition's data into another data source by handing the
 * request to BpmSyncUtils.
 */
package ixrano.platform6.bpm.sync.rest;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import ixrano.platform6.bpm.sync.util.BpmSyncUtils;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * <p>流程数据同步接口</p>
 */
@RestEasyController
@Path("/api/platform6/bpm/sync")
@RequestMapping(value = "/api/platform6/bpm/sync")
@Api(tags = "bpmSync, platform-bpm, 6.3.5", description = "流程数据同步")
@ApiResponses({@ApiResponse(code = 200, message = "操作成功"),
        @ApiResponse(code = 10021, message = "接口停用"),
        @ApiResponse(code = 10014, message = "内部错误")})
public class BpmSyncRest {

    // The class keeps no state of its own; the injected component does all the work.
    @Autowired
    private BpmSyncUtils bpmSyncUtils;


    @POST
    @Path("/doSyncData/v1")
    @Produces(APPLICATION_JSON)
    @Consumes(APPLICATION_JSON)
    public ResponseMsg<Void> doSyncData(Muti2Bean<String, Map<String, String>> data) {
        // dto1 names the target data source, and the "bpmId" entry in dto2 selects the process
        // definition to copy.
        String datasource_id = data.getDto1();
        Map<String, String> syncData = data.getDto2();
        bpmSyncUtils.syncData(datasource_id, syncData);
        // An empty response signals success; an exception from the sync leaves this method instead
        // of returning a response.
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        return responseMsg;
    }

}
