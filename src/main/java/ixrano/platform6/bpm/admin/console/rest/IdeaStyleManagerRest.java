/*
 * Exposes five JSON POST endpoints under /api/bpm/bpmadmin/IdeaStyleManager, each a thin
 * pass-through to IdeaStyleManagerService. Every handler reads the single payload value with
 * getDto1 and passes it to the service method of the same name. It then stores the service result
 * with setResponseBody and returns the ResponseMsg. The class keeps no state of its own besides
 * the injected service, so the handlers need no particular call order.
 */
package ixrano.platform6.bpm.admin.console.rest;

import ixrano.platform6.bpm.admin.console.service.IdeaStyleManagerService;
import ixrano.platform6.bpm.admin.console.vo.BpmActivityInfo;
import ixrano.platform6.bpm.ext.domain.BpmIdeaStyle;
import ixrano.platform6.core.rest.msg.Muti1Bean;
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

/**
 * The class path is joined with each method path, so the list handler answers at
 * /api/bpm/bpmadmin/IdeaStyleManager/getBpmIdeaStyleList/v1, and the other handlers follow the
 * same pattern.
 */
@RestEasyController
@Path("/api/bpm/bpmadmin/IdeaStyleManager")
public class IdeaStyleManagerRest {

    /**
     * Every handler delegates to this one Spring-injected service. With the default required
     * injection, startup fails if no matching bean exists.
     */
    @Autowired
    private IdeaStyleManagerService service;

    @POST
    @Path("/getBpmIdeaStyleList/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Map<String,Object>> getBpmIdeaStyleList(Muti1Bean<String> bean) throws Exception {
        // Nothing is caught here. An exception from the service leaves through the throws clause,
        // and no ResponseMsg is returned in that case.
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        responseMsg.setResponseBody(service.getBpmIdeaStyleList(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/insertBpmIdeaStyle/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<String> insertBpmIdeaStyle(Muti1Bean<BpmIdeaStyle> bean) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        // The posted BpmIdeaStyle is passed on as it was deserialized, and the String the service
        // returns becomes the body.
        responseMsg.setResponseBody(service.insertBpmIdeaStyle(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/deleteBpmIdeaStyleById/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Boolean> deleteBpmIdeaStyleById(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        // The id string reaches the service unchanged, null or empty included, since no check is
        // made here; the Boolean result is returned as the body.
        responseMsg.setResponseBody(service.deleteBpmIdeaStyleById(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getBpmIdeaStyleById/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<BpmIdeaStyle> getBpmIdeaStyleById(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<BpmIdeaStyle> responseMsg = new ResponseMsg<BpmIdeaStyle>();
        responseMsg.setResponseBody(service.getBpmIdeaStyleById(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getActivityList/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmActivityInfo>> getActivityList(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<List<BpmActivityInfo>> responseMsg = new ResponseMsg<List<BpmActivityInfo>>();
        // This uses the same single-string pattern, but the body is the list of BpmActivityInfo
        // the service builds.
        responseMsg.setResponseBody(service.getActivityList(bean.getDto1()));
        return responseMsg;
    }

}
