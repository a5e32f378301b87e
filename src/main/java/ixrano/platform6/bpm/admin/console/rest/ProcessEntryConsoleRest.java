/*
 * Backs the process entry console under /api/bpm/bpmadmin/processEntryConsole with JSON POST
 * endpoints. Most handlers unpack one to three values from a Muti1Bean, Muti2Bean or Muti3Bean and
 * call the ProcessEntryConsoleService method of the same name. They return that method's result in
 * a ResponseMsg. Two handlers act instead on the injected ProcessEngineImpl, calling
 * deleteProcessInstanceCascade on its execution service and changeInstanceVersion on its advance
 * service. Both of those return a ResponseMsg with no body set.
 */
package ixrano.platform6.bpm.admin.console.rest;

import ixrano.platform6.bpm.admin.console.service.ProcessEntryConsoleService;
import ixrano.platform6.bpm.ext.domain.BpmEntryConsole;
import ixrano.platform6.bpm.ext.domain.BpmHistActinst;
import ixrano.platform6.bpm.ext.domain.BpmHistTask;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

@RestEasyController
@Path("/api/bpm/bpmadmin/processEntryConsole")
public class ProcessEntryConsoleRest {

    /**
     * Every handler except the two engine handlers delegates to this service.
     */
    @Autowired
    private ProcessEntryConsoleService service;

    /**
     * Only the two handlers that return ResponseMsg<Void> use the engine; the query handlers never
     * touch it.
     */
    @Autowired
    private ProcessEngineImpl processEngine;

    /**
     * This is close to getSubcatalogProcessKey further down: both take one string, but this one
     * calls getSubcatalogProcessKeys and that one calls getSubcatalogProcessKey.
     */
    @POST
    @Path("/getSubcatalogProcessKeys/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<String> getSubcatalogProcessKeys(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        responseMsg.setResponseBody(service.getSubcatalogProcessKeys(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getProcessEntryListByPage/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Map<String,Object>> getProcessEntryListByPage(Muti2Bean<Paging<BpmEntryConsole>,Map<String,String>> bean) throws Exception {
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        // dto1 is the Paging<BpmEntryConsole> and dto2 the string map, passed in that order. The
        // service's map becomes the body.
        responseMsg.setResponseBody(service.getProcessEntryListByPage(bean.getDto1(),bean.getDto2()));
        return responseMsg;
    }

    /**
     * Unlike the ProcessAnalysis endpoint of the same name, this one takes two strings, passed to
     * the service as dto1 then dto2.
     */
    @POST
    @Path("/getCatalogTreeDataJson/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<String> getCatalogTreeDataJson(Muti2Bean<String,String> bean) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        responseMsg.setResponseBody(service.getCatalogTreeDataJson(bean.getDto1(),bean.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/getProcessEntryActList/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Map<String,Object>> getProcessEntryActList(Muti2Bean<Paging<BpmHistActinst>,String> bean) throws Exception {
        // Here dto2 is a plain String rather than a map, paired with a Paging<BpmHistActinst> in
        // dto1.
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        responseMsg.setResponseBody(service.getProcessEntryActList(bean.getDto1(),bean.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/getProcessEntryTodoList/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Map<String,Object>> getProcessEntryTodoList(Muti2Bean<Paging<BpmHistTask>,String> bean) throws Exception {
        // This has the same shape as the activity list above, but the paging covers BpmHistTask
        // records.
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        responseMsg.setResponseBody(service.getProcessEntryTodoList(bean.getDto1(),bean.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/getProcessEntryVariable/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Map<String,Object>> getProcessEntryVariable(Muti3Bean<String,String,String> bean) throws Exception {
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        // The three strings reach the service in payload order, dto1, dto2, dto3, and the variable
        // map it returns is the body.
        responseMsg.setResponseBody(service.getProcessEntryVariable(bean.getDto1(),bean.getDto2(),bean.getDto3()));
        return responseMsg;
    }

    @POST
    @Path("/checkProcessVersion/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Map<String,Object>> checkProcessVersion(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        // The single string is passed through, and the map built by the service is returned
        // without changes.
        responseMsg.setResponseBody(service.checkProcessVersion(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getProcessforms/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmFormView>> getProcessforms(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<List<BpmFormView>> responseMsg = new ResponseMsg<List<BpmFormView>>();
        responseMsg.setResponseBody(service.getProcessforms(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/deleteProcessInstanceCascade/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> deleteProcessInstanceCascade(Muti2Bean<String,String> bean) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        // No body is set, so the caller gets an empty ResponseMsg once the engine call returns. An
        // exception from the engine propagates instead.
        this.processEngine.getExecutionService().deleteProcessInstanceCascade(bean.getDto1());
        return responseMsg;
    }

    @POST
    @Path("/changeInstanceVersion/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> changeInstanceVersion(Muti2Bean<String,String> bean) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        // Both strings are passed in order, dto1 as the first argument and dto2 as the second.
        // Swapping them in the payload swaps what the engine receives.
        this.processEngine.getAdvanceService().changeInstanceVersion(bean.getDto1(),bean.getDto2());
        return responseMsg;
    }

    @POST
    @Path("/getSubcatalogProcessKey/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<String> getSubcatalogProcessKey(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        // This calls the singular getSubcatalogProcessKey, a different service method from the one
        // behind getSubcatalogProcessKeys above.
        responseMsg.setResponseBody(service.getSubcatalogProcessKey(bean.getDto1()));
        return responseMsg;
    }
}
