/*
 * Exposes POST JSON endpoints for maintaining BpmClass events and their BpmClassProperties. Each
 * endpoint hands its body to BpmEventManageService and wraps any result in a ResponseMsg. The read
 * endpoints set the service result as the response body. The delete and insert-or-update endpoints
 * unwrap a Muti1Bean with getDto1 and return a ResponseMsg whose body is never set. Exceptions
 * from the service are not caught here and propagate out of each method.
 */
package ixrano.platform6.bpm.web.rest;

import ixrano.platform6.bpm.web.domain.BpmClass;
import ixrano.platform6.bpm.web.domain.BpmClassProperties;
import ixrano.platform6.bpm.web.service.BpmEventManageService;
import ixrano.platform6.bpm.web.vo.OptionVo;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

@RestEasyController
@Path("/api/bpm/bpmengine/bpmeventManageRest")
public class BpmEventManageRest {

    /**
     * Injected by Spring; every endpoint in this class delegates to this one service instance.
     */
    @Autowired
    private BpmEventManageService service;

    /**
     * Takes a Paging request for BpmClass and returns the Paging object the service produces for
     * it.
     */
    @POST
    @Path("/getEventListByPage/v1")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public ResponseMsg<Paging<BpmClass>> getEventListByPage(Paging<BpmClass> paging) throws Exception {
        ResponseMsg<Paging<BpmClass>> responseMsg = new ResponseMsg<Paging<BpmClass>>();
        responseMsg.setResponseBody(this.service.getEventListByPage(paging));
        return responseMsg;
    }

    /**
     * The whole JSON body is bound to the String pid, and the service's list of properties for it
     * is returned as is.
     */
    @POST
    @Path("/getPropertiesListByPage/v1")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public ResponseMsg<List<BpmClassProperties>> getPropertiesListByPage(String pid) throws Exception {
        ResponseMsg<List<BpmClassProperties>> responseMsg = new ResponseMsg<List<BpmClassProperties>>();
        responseMsg.setResponseBody(this.service.getPropertiesListByPage(pid));
        return responseMsg;
    }

    @POST
    @Path("/delEvent/v1")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public ResponseMsg<Void> delEvent(Muti1Bean<String> args) throws Exception {
        // Only the empty envelope is returned; success is implied by the absence of an exception.
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        this.service.delEvent(args.getDto1());
        return responseMsg;
    }

    @POST
    @Path("/delProperties/v1")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public ResponseMsg<Void> delProperties(Muti1Bean<String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        // Same envelope pattern as delEvent, applied to a properties id.
        this.service.delProperties(args.getDto1());
        return responseMsg;
    }

    @POST
    @Path("/insertOrUpdateEvent/v1")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public ResponseMsg<Void> insertOrUpdateEvent(Muti1Bean<BpmClass> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        // Whether the BpmClass is inserted or updated is decided by the service, not here.
        this.service.insertOrUpdateEvent(args.getDto1());
        return responseMsg;
    }

    @POST
    @Path("/insertOrUpdateProperties/v1")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public ResponseMsg<Void> insertOrUpdateProperties(Muti1Bean<BpmClassProperties> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        // Mirrors insertOrUpdateEvent for a single BpmClassProperties payload.
        this.service.insertOrUpdateProperties(args.getDto1());
        return responseMsg;
    }

    /**
     * Like getPropertiesListByPage, this uses the raw body string directly as the id.
     */
    @POST
    @Path("/getEventById/v1")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public ResponseMsg<BpmClass> getEventById(String id) throws Exception {
        ResponseMsg<BpmClass> responseMsg = new ResponseMsg<BpmClass>();
        responseMsg.setResponseBody(this.service.getEventById(id));
        return responseMsg;
    }

    @POST
    @Path("/getPropertiesById/v1")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public ResponseMsg<BpmClassProperties> getPropertiesById(String id) throws Exception {
        ResponseMsg<BpmClassProperties> responseMsg = new ResponseMsg<BpmClassProperties>();
        responseMsg.setResponseBody(this.service.getPropertiesById(id));
        return responseMsg;
    }

    /**
     * The raw body string is passed to the service as the type, and the resulting OptionVo list is
     * returned unchanged.
     */
    @POST
    @Path("/getEventListForDesigner/v1")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public ResponseMsg<List<OptionVo>> getEventListForDesigner(String type) throws Exception {
        ResponseMsg<List<OptionVo>> responseMsg = new ResponseMsg<List<OptionVo>>();
        responseMsg.setResponseBody(this.service.getEventListForDesigner(type));
        return responseMsg;
    }

}
