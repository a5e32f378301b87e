/*
 * Serves three JSON POST endpoints under /api/bpm/bpmadmin/ProcessAccess for BpmAccess records: a
 * paged listing, an insert and a delete by id. Each one unpacks its payload bean, calls the
 * ProcessAccessService method of the same name and returns the result inside a new ResponseMsg.
 * Exceptions from the service pass through unchanged.
 */
package ixrano.platform6.bpm.admin.console.rest;

import ixrano.platform6.bpm.admin.console.service.ProcessAccessService;
import ixrano.platform6.bpm.ext.domain.BpmAccess;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

@RestEasyController
@Path("/api/bpm/bpmadmin/ProcessAccess")
public class ProcessAccessRest {

    @Autowired
    private ProcessAccessService service;

    /**
     * The payload has two parts: getDto1 yields the Paging<BpmAccess> and getDto2 a string map.
     * They go to the service in that order, and the map it returns becomes the body.
     */
    @POST
    @Path("/getBpmAccessListByPage/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Map<String,Object>> getBpmAccessListByPage(Muti2Bean<Paging<BpmAccess>,Map<String,String>> bean) throws Exception {
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        responseMsg.setResponseBody(service.getBpmAccessListByPage(bean.getDto1(),bean.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/insertBpmAccess/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<String> insertBpmAccess(Muti1Bean<BpmAccess> bean) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        // The String produced by the service is sent back as the body. This method adds no
        // validation of the BpmAccess before the insert.
        responseMsg.setResponseBody(service.insertBpmAccess(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/deleteBpmAccessById/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Boolean> deleteBpmAccessById(Muti1Bean<String> bean) throws Exception {
        // The id string goes to the service as is, and its Boolean outcome is the body. A failure
        // raised as an exception escapes instead of producing a false body.
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        responseMsg.setResponseBody(service.deleteBpmAccessById(bean.getDto1()));
        return responseMsg;
    }
}
