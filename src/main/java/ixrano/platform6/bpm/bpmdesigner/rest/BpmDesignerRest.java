/*
 * Exposes the process-designer operations of BpmDesignerService over HTTP under one base path. The
 * three GET endpoints return catalog lists, and every POST endpoint reads a JSON Muti*Bean whose
 * positional fields dto1 to dto4 are handed, in that order, to the matching service method. Each
 * handler wraps the service result in a new ResponseMsg as its body, and handlers for void service
 * calls return the ResponseMsg with no body set. Exceptions from the service are not caught here
 * and propagate out of the handler.
 */
package ixrano.platform6.bpm.bpmdesigner.rest;

import ixrano.platform6.bpm.bpmdesigner.dto.BpmCatalog;
import ixrano.platform6.bpm.bpmdesigner.dto.FlowDefineModel;
import ixrano.platform6.bpm.bpmdesigner.dto.TempletModel;
import ixrano.platform6.bpm.bpmdesigner.service.BpmDesignerService;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The class-level Path is the prefix for every method Path below, so getAllBpmCatalogList is
 * served at /api/bpm/bpmdesigner/BpmDesigner/getAllBpmCatalogList/v1.
 */
@RestEasyController
@Path("/api/bpm/bpmdesigner/BpmDesigner")
public class BpmDesignerRest {


    /**
     * Spring injects this field, and every handler delegates to it, so the resource keeps no state
     * of its own between requests.
     */
    @Autowired
    private BpmDesignerService service;

    /**
     * @notes 获取所有得流程分类
     */
    @GET
    @Path("/getAllBpmCatalogList/v1")
    @Produces(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmCatalog>> getAllBpmCatalogList() throws Exception{

        ResponseMsg<List<BpmCatalog>> responseMsg = new ResponseMsg<>();
        // The body can be nested, since each BpmCatalog may carry child catalogs and flow
        // definitions.
        responseMsg.setResponseBody(service.getAllBpmCatalogList());

        return responseMsg;
    }

    /**
     * @notes 获取所有得文本模板
     */
    @GET
    @Path("/getAllWordTempletList/v1")
    @Produces(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmCatalog>> getAllWordTempletList() throws Exception{

        ResponseMsg<List<BpmCatalog>> responseMsg = new ResponseMsg<>();
        // Word templates come back typed as a BpmCatalog list, so clients read them through the
        // same catalog fields as the endpoint above.
        responseMsg.setResponseBody(service.getAllWordTempletList());

        return responseMsg;
    }

    /**
     * @notes 获取所有得流程定义根据分类
     */
    @GET
    @Path("/getAllProcessDefList/v1")
    @Produces(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmCatalog>> getAllProcessDefList() throws Exception{

        ResponseMsg<List<BpmCatalog>> responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(service.getAllProcessDefList());

        return responseMsg;
    }

    /**
     * PC端新增流程页面获取当前分类下的所有流程
     * @param args
     * @throws Exception
     */
    @POST
    @Path("/getAllProcessList/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<FlowDefineModel>> getAllProcessList(Muti2Bean<String,String> args) throws Exception{

        ResponseMsg<List<FlowDefineModel>> responseMsg = new ResponseMsg<>();
        // The call passes dto1 as the category id and dto2 as the keyWord filter. Swapping them in
        // the request body would search with the wrong values, and nothing here would raise an
        // error.
        responseMsg.setResponseBody(service.getAllProcessList(args.getDto1(),args.getDto2()));

        return responseMsg;
    }

    /**
     * 获取Xml
     * @param args
     * @throws Exception
     */
    @POST
    @Path("/getXmlById/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Map<String, byte[]>> getXmlById(Muti2Bean<String,String> args) throws Exception{

        ResponseMsg<Map<String, byte[]>> responseMsg = new ResponseMsg<>();
        // dto1 becomes id and dto2 becomes key, and the resulting map of String keys to byte
        // arrays is returned unchanged as the body.
        responseMsg.setResponseBody(service.getXmlById(args.getDto1(),args.getDto2()));

        return responseMsg;
    }

    /**
     * 更新Xml
     * @param args
     * @throws Exception
     */
    @POST
    @Path("/updateXmlById/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> updateXmlById(Muti3Bean<String,String,Map<String, byte[]>> args) throws Exception{

        ResponseMsg<Void> responseMsg = new ResponseMsg<>();
        // The map in dto3 is forwarded as xmlMap. Nothing is returned, so a client learns of
        // success only from the absence of an exception.
        service.updateXmlById(args.getDto1(),args.getDto2(),args.getDto3());

        return responseMsg;
    }

    /**
     * 删除流程数据
     * @param args
     * @throws Exception
     */
    @POST
    @Path("/deleteByKey/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> deleteByKey(Muti1Bean<String> args) throws Exception{

        ResponseMsg<Void> responseMsg = new ResponseMsg<>();
        // Although the service method is named deleteByKey, the single value in dto1 is bound to
        // its parameter named id.
        service.deleteByKey(args.getDto1());

        return responseMsg;
    }

    /**
     * 更新流程数据
     * @param args
     * @throws Exception
     */
    @POST
    @Path("/updateFlowDefineModelForDef/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> updateFlowDefineModelForDef(Muti2Bean<FlowDefineModel,String> args) throws Exception{

        ResponseMsg<Void> responseMsg = new ResponseMsg<>();
        // dto1 is the FlowDefineModel to save, and dto2 is the processKey it is updated under.
        service.updateFlowDefineModelForDef(args.getDto1(),args.getDto2());

        return responseMsg;
    }

    /**
     * 根据流程定义id
     * @param args
     * @throws Exception
     */
    @POST
    @Path("/updateFlowDefineModelForDeployment/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> updateFlowDefineModelForDeployment(Muti1Bean<FlowDefineModel> args) throws Exception{

        ResponseMsg<Void> responseMsg = new ResponseMsg<>();
        service.updateFlowDefineModelForDeployment(args.getDto1());

        return responseMsg;
    }

    /**
     * 核对数据
     * @param args
     * @throws Exception
     */
    @POST
    @Path("/validByIdAndKey/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<String> validByIdAndKey(Muti2Bean<String,String> args) throws Exception{

        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // The service's String result for the id in dto1 and the key in dto2 is returned as the
        // body.
        responseMsg.setResponseBody(service.validByIdAndKey(args.getDto1(),args.getDto2()));

        return responseMsg;
    }

    /**
     * PC端模板管理查询流程文本模板
     * @param args
     * @throws Exception
     */
    @POST
    @Path("/getTempletModelList/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<TempletModel>> getTempletModelList(Muti3Bean<String,String,String> args) throws Exception{

        ResponseMsg<List<TempletModel>> responseMsg = new ResponseMsg<>();
        // The positions map as dto1 to processKey, dto2 to keyWord and dto3 to isDesigner, and
        // isDesigner travels as a String, not a boolean.
        responseMsg.setResponseBody(service.getTempletModelList(args.getDto1(),args.getDto2(),args.getDto3()));

        return responseMsg;
    }

    /**
     * 部署
     * @param args
     * @throws Exception
     */
    @POST
    @Path("/deployment/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<String> deployment(Muti4Bean<String,String,String,String> args) throws Exception{

        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // For example, a body whose dto1 to dto4 are a, b, c and d calls deployment with
        // fDeployment=a, key=b, id=c and disabled=d. The order of these four fields is the only
        // thing that binds them.
        responseMsg.setResponseBody(service.deployment(args.getDto1(),args.getDto2(),args.getDto3(),args.getDto4()));

        return responseMsg;
    }

    /**
     * 加载表单流程
     * @param args
     * @throws Exception
     */
    @POST
    @Path("/reloadFlow/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> reloadFlow(Muti1Bean<String> args) throws Exception{

        ResponseMsg<Void> responseMsg = new ResponseMsg<>();
        // The id in dto1 is passed straight to reloadFlow, and the response carries no body.
        service.reloadFlow(args.getDto1());

        return  responseMsg;
    }

    /***
     * 验证表单和模板关系
     * @param args
     * @throws Exception
     */
    @POST
    @Path("/validFormCode/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmCatalog>> validFormCode(Muti2Bean<String,String> args) throws Exception{

        ResponseMsg<List<BpmCatalog>> responseMsg = new ResponseMsg<>();
        // dto1 is passed as id and dto2 as processDefId, and the check's outcome is returned as a
        // BpmCatalog list rather than a boolean.
        responseMsg.setResponseBody(service.validFormCode(args.getDto1(),args.getDto2()));

        return responseMsg;
    }
}
