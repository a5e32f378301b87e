/*
 * Exposes workflow administration and task operations as JSON POST endpoints, with two GET
 * endpoints that take no input. Most methods unpack the numbered values of a Muti wrapper in dto
 * order, hand them to reformService, to the BpmReformCmdService obtained from processEngine, or to
 * one of the other injected services, and put the result into a ResponseMsg body. A few endpoints
 * do their own work: they read attachment and field authorizations from a cached process
 * definition, list task activities, build a definition owner label, merge the definitions bound to
 * a form, and combine a process instance with its business form data.
 * getProcessAndFormDataByProcInstId returns a plain map instead of a ResponseMsg. Two history
 * lookups register the process instance id with ShardRecorder before querying and remove it in a
 * finally block.
 */
package ixrano.platform6.bpm.bpmreform.rest;

import ixrano.platform6.api.bpmbusiness.vo.BpmButtonExt;
import ixrano.platform6.api.bpmbusiness.vo.BpmContent;
import ixrano.platform6.api.bpmbusiness.vo.BpmTabs;
import ixrano.platform6.api.bpmbusiness.vo.BpmTabsExt;
import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.api.bpmbusiness.vo.Idea;
import ixrano.platform6.api.bpmbusiness.vo.ProcessFormData;
import ixrano.platform6.bpm.admin.console.service.IdeaStyleManagerService;
import ixrano.platform6.bpm.admin.console.vo.BpmActivityInfo;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmToolService;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.vo.ProcessDefInfoVo;
import ixrano.platform6.bpm.api.vo.TrackVo;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.api.vo.WorkHandVo;
import ixrano.platform6.bpm.bpmdesigner.dto.FlowDefineModel;
import ixrano.platform6.bpm.bpmreform.domain.BpmCatalogProcessRelation;
import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessLevel;
import ixrano.platform6.bpm.bpmreform.domain.BpmFiles;
import ixrano.platform6.bpm.bpmreform.domain.FlowFileModel;
import ixrano.platform6.bpm.bpmreform.domain.FlowTypeModel;
import ixrano.platform6.bpm.bpmreform.domain.ProcessInfo;
import ixrano.platform6.bpm.bpmreform.domain.ProcessInstanceInfo;
import ixrano.platform6.bpm.bpmreform.domain.StartResultBean;
import ixrano.platform6.bpm.bpmreform.domain.TaskInfo;
import ixrano.platform6.bpm.bpmreform.domain.bpmFocusedTask;
import ixrano.platform6.bpm.bpmreform.service.BpmExtProcessService;
import ixrano.platform6.bpm.bpmreform.service.BpmFocusedTaskService;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.BpmIdeaStyle;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.FieldAuthGroup;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.repository.RepositoryCache;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.op.AttachmentAuth;
import ixrano.platform6.bpm.web.service.BpmDisplayService;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.bpm.word.domain.SysWord;
import ixrano.platform6.commons.utils.DateUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.rest.msg.Muti10Bean;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.Muti6Bean;
import ixrano.platform6.core.rest.msg.Muti9Bean;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.BpmFormView;
import ixrano.platform6.eformbpms.utils.BpmsControlUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 流程辅助管理中心
 *
 **/
@RestEasyController
@Path("/api/bpm/bpmengine/reform")
@RequestMapping(value = "/api/bpm/bpmengine/reform")
@Api(tags = {"bpmengine,platform-bpm,6.3.5"}, description = "流程辅助管理中心")
@ApiResponses(value = {
        @ApiResponse(code = 200, message = "操作成功"),
        @ApiResponse(code = 10021, message = "接口停用"),
        @ApiResponse(code = 10014, message = "内部错误")
})
public class BpmReformRest {
    // Main delegate of this class. The catalog, flow file, track, history task, statistics and
    // form view endpoints pass their unpacked arguments straight to it, without checking them
    // first.
    @Autowired
    private BpmReformService reformService;

    // Only searchFocusedByPage uses this service. The similar searchFocusedTaskByPage goes through
    // reformService and returns TaskInfo rows instead of bpmFocusedTask entities.
    @Autowired
    private BpmFocusedTaskService bpmFocusedTaskService;

    // Engine entry point used in three ways: its repository service resolves definitions, its
    // execution and history services look up live and finished executions, and
    // getBpmReformCmdService() handles rights, reading, reminders, renaming and sub-process
    // commands.
    @Autowired
    private ProcessEngineImpl processEngine;

    // Used only by findProcessDefinitionByFormId, which forwards a form id and returns definition
    // summaries.
    @Autowired
    private BpmDisplayService bpmDisplayService;

    // Supplies the definition ids linked to a form code, as two separate lists merged in
    // getIdeaStyleFlowList, and the form security entries returned by getFormSecuritys.
    @Autowired
    private BpmLoader bpmLoader;

    // Used only in getIdeaStyleFlowList, where it turns each definition id into a
    // ProcessDefinition so that its name and version can be shown.
    @Autowired
    private RepositoryCache bpmRepositoryLoaderI;

    // Serves the opinion style configuration for a definition and, in getIdeaStyleData, the
    // opinion list of one instance for a given code.
    @Autowired
    private IdeaStyleManagerService ideaStyleManagerService;

    // Backs the sub-process endpoints: sub-process lists per activity, parent and child level
    // data, and the level tree.
    @Autowired
    private BpmExtProcessService bpmExtProcessService;

    // Used by two endpoints, the document right definition by execution id and the business state
    // by form id.
    @Autowired
    private BpmToolService bpmToolService;

    // Used only to turn a business form id into a process instance id before the track search in
    // searchTracksByFormIdAndActName.
    @Autowired
    private BpmOperateService bpmOperateServiceS;

    /**
     * 获取部署节点
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getFlowFileModels/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<FlowFileModel>> getFlowFileModels(Muti2Bean<String, String> args) throws Exception {
        // Both string values go to the service in dto order, and the list it returns becomes the
        // body unchanged. Any exception from the service leaves the method, because nothing here
        // catches it.
        ResponseMsg<List<FlowFileModel>> responseMsg = new ResponseMsg<List<FlowFileModel>>();
        responseMsg.setResponseBody(reformService.getFlowFileModels(args.getDto1(),args.getDto2()));
        return responseMsg;
    }

    /**
     * 我的流程
     *
     * @param args
     * @return
     */
    @POST
    @Path("/searchFlowModelByPage/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<QueryRespBean<FlowFileModel>> searchFlowModelByPage(Muti2Bean<QueryReqBean<FlowFileModel>, String> args) throws Exception {
        // dto1 is the paged query whose filter is a FlowFileModel, and dto2 is an extra string
        // passed along beside it. Paging and totals come from the service's QueryRespBean as they
        // are.
        ResponseMsg<QueryRespBean<FlowFileModel>> responseMsg = new ResponseMsg<QueryRespBean<FlowFileModel>>();
        QueryRespBean<FlowFileModel> queryRespBean = reformService.searchFlowModelByPage(args.getDto1(),args.getDto2());
        responseMsg.setResponseBody(queryRespBean);
        return responseMsg;
    }

    @POST
    @Path("/getDeployedFlowFileLastVer/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<FlowFileModel>> getDeployedFlowFileLastVer(Muti1Bean<String> args) throws Exception {
        // The raw ResponseMsg construction compiles with only an unchecked warning. The declared
        // return type still fixes the body type seen by callers.
        ResponseMsg<List<FlowFileModel>> responseMsg = new ResponseMsg();
        responseMsg.setResponseBody(reformService.getDeployedFlowFileLastVer(args.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getStartResultBean/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<StartResultBean> getStartResultBean(Muti3Bean<String, String, String> args) throws Exception {
        ResponseMsg<StartResultBean> responseMsg = new ResponseMsg();
        // All three strings are forwarded in dto order, and the StartResultBean built by the
        // service is returned as is.
        responseMsg.setResponseBody(reformService.getStartResultBean(args.getDto1(),args.getDto2(),args.getDto3()));
        return responseMsg;
    }

    @POST
    @Path("/readStartInfoByDefineId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Map<String,String>> readStartInfoByDefineId(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<Map<String,String>> responseMsg = new ResponseMsg();
        // The service method called is doReadStartInfoByDefineId. Its string-to-string map is sent
        // back without any keys being added or removed.
        responseMsg.setResponseBody(reformService.doReadStartInfoByDefineId(args.getDto1(),args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/doGettracks/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Map<String,Object>> doGettracks(Muti1Bean<String> args) throws Exception {
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg();
        // A single string goes in, and the body is the map the service builds, whose value types
        // vary.
        responseMsg.setResponseBody(reformService.doGettracks(args.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/searchTracksByPage/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Paging<TrackVo>> searchTracksByPage(Muti3Bean<Paging<Track>,TrackVo,String> args) throws Exception {
        ResponseMsg<Paging<TrackVo>> responseMsg = new ResponseMsg();
        // The request page is typed by Track and the filter by TrackVo, but the returned page
        // holds TrackVo. Any change of type between the two happens inside the service.
        responseMsg.setResponseBody(reformService.searchTracksByPage(args.getDto1(),args.getDto2(),args.getDto3()));
        return responseMsg;
    }

    @POST
    @Path("/searchTracksByFormIdAndActName/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<TrackVo>> searchTracksByFormIdAndActName(Muti2Bean<String,String> args) throws Exception {
        ResponseMsg<List<TrackVo>> responseMsg = new ResponseMsg();
        // Resolves the instance in two steps: first the business form id in dto1 becomes a process
        // instance id, then tracks are searched by that id and the activity name in dto2. The id
        // is passed on without a check, so a form with no instance reaches the search with
        // whatever value the lookup returned.
        String procInstId = bpmOperateServiceS.getProcessInstanceIdByFormid(args.getDto1());
        List<TrackVo> trackVoList = reformService.searchTracksByProcInstIdAndActName(procInstId, args.getDto2());
        responseMsg.setResponseBody(trackVoList);
        return responseMsg;
    }

    @POST
    @Path("/doGettracksByPage/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<TrackVo>> doGettracksByPage(Muti1Bean<String> args) throws Exception {
        ResponseMsg<List<TrackVo>> responseMsg = new ResponseMsg();
        // Only one string is taken, and a plain list is returned. No Paging object is built or
        // read at this layer.
        responseMsg.setResponseBody(reformService.doGettracksByPage(args.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getBpmFiles/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmFiles>> getBpmFiles(Muti1Bean<BpmFiles> args) throws Exception {
        ResponseMsg<List<BpmFiles>> responseMsg = new ResponseMsg();
        // The BpmFiles in dto1 serves as the query example, and the service decides which of its
        // fields filter the list.
        responseMsg.setResponseBody(reformService.getBpmFiles(args.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getBpmDesignerFiles/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmFiles>> getBpmDesignerFiles(Muti1Bean<BpmFiles> args) throws Exception {
        ResponseMsg<List<BpmFiles>> responseMsg = new ResponseMsg();
        // Same request and response shape as getBpmFiles, but served by the designer-file method
        // of the service.
        responseMsg.setResponseBody(reformService.getBpmDesignerFiles(args.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/saveBpmFiles/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> saveBpmFiles(Muti1Bean<BpmFiles> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg();
        // The body stays unset, so a caller learns that the save succeeded only because no
        // exception came back.
        reformService.saveBpmFiles(args.getDto1());
        return responseMsg;
    }

    @POST
    @Path("/deleteBpmFiles/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> deleteBpmFiles(Muti1Bean<String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg();
        // Deletes by the single id string in dto1. The response carries no body.
        reformService.deleteBpmFiles(args.getDto1());
        return responseMsg;
    }

    @POST
    @Path("/getBpmFilesById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<BpmFiles> getBpmFilesById(Muti1Bean<String> args) throws Exception {
        ResponseMsg<BpmFiles> responseMsg = new ResponseMsg();
        // Returns the single BpmFiles record found for the id, in the form the service provides.
        responseMsg.setResponseBody(reformService.getBpmFilesById(args.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getDefineIdByEntryId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> getDefineIdByEntryId(Muti1Bean<String> args) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg();
        // Maps an instance or entry id to a definition id string through the service.
        responseMsg.setResponseBody(reformService.getDefineIdByEntryId(args.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getProcessStartList/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<ProcessInfo>> getProcessStartList(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<List<ProcessInfo>> responseMsg = new ResponseMsg();
        // Both strings go to the service in order, and the result is a list of ProcessInfo
        // entries.
        responseMsg.setResponseBody(reformService.getProcessStartList(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/getFlowTypeById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<FlowTypeModel> getFlowTypeById(Muti1Bean<String> args) throws Exception {
        ResponseMsg<FlowTypeModel> responseMsg = new ResponseMsg();
        // Looks up one FlowTypeModel by the id in dto1.
        responseMsg.setResponseBody(reformService.getFlowTypeById(args.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/deployFlow/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> deployFlow(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg();
        // The third argument is always false here, so callers of this endpoint cannot choose the
        // other deployment mode that doDeployFlow accepts.
        reformService.doDeployFlow(args.getDto1(), args.getDto2(),false);
        return responseMsg;
    }

    @POST
    @Path("/getXmlById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Map<String, byte[]>> getXmlById(Muti4Bean<String, String, String, String> args) throws Exception {
        ResponseMsg<Map<String, byte[]>> responseMsg = new ResponseMsg();
        // Four strings select the content. The body maps names to raw byte arrays exactly as the
        // service produced them.
        responseMsg.setResponseBody(reformService.getXmlById(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4()));
        return responseMsg;
    }

    @POST
    @Path("/updateFlowDefineModelForDeployment/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> updateFlowDefineModelForDeployment(Muti3Bean<FlowDefineModel, String, String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg();
        // A FlowDefineModel and two strings are forwarded in dto order. The response has no body.
        reformService.updateFlowDefineModelForDeployment(args.getDto1(), args.getDto2(), args.getDto3());
        return responseMsg;
    }

    @POST
    @Path("/delUnDeployedFlowById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> delUnDeployedFlowById(Muti1Bean<String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg();
        // Removes an undeployed flow by the id in dto1.
        reformService.delUnDeployedFlowById(args.getDto1());
        return responseMsg;
    }

    @POST
    @Path("/getCountSubFlowTypeById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> getCountSubFlowTypeById(Muti1Bean<String> args) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg();
        // The service reports the count as a String, and it is returned without any conversion to
        // a number.
        responseMsg.setResponseBody(reformService.getCountSubFlowTypeById(args.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/getLocationById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<FlowTypeModel>> getLocationById(Muti1Bean<String> args) throws Exception {
        ResponseMsg<List<FlowTypeModel>> responseMsg = new ResponseMsg();
        // Returns the list of FlowTypeModel entries that the service finds for the id.
        responseMsg.setResponseBody(reformService.getLocationById(args.getDto1()));
        return responseMsg;
    }

    /**
     * 启动或者挂起流程
     *
     * @param bean
     * @return
     * @throws Exception
     */
    @POST
    @Path("/startOrSuspendedProcessTemplate/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> startOrSuspendedProcessTemplate(Muti2Bean<String, String> bean) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg();
        // dto1 and dto2 go to the service unchanged, and its Boolean result is the whole answer.
        responseMsg.setResponseBody(reformService.startOrSuspendedProcessTemplate(bean.getDto1(), bean.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/insertProcessCatalog/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> insertProcessCatalog(Muti1Bean<BpmCatalog> bean) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg();
        // Inserts the BpmCatalog from dto1 and returns the String result of the service.
        responseMsg.setResponseBody(reformService.insertProcessCatalog(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/deleteProcessCatalogById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> deleteProcessCatalogById(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg();
        // Deletes a catalog by id. The service's String reply is passed straight back.
        responseMsg.setResponseBody(reformService.deleteProcessCatalogById(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/updateProcessCatalog/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> updateProcessCatalog(Muti1Bean<BpmCatalog> bean) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg();
        // Updates the catalog in dto1 and reports the service's Boolean.
        responseMsg.setResponseBody(reformService.updateProcessCatalog(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/saveGettracksForIdea/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> saveGettracks(Muti3Bean<List<TrackVo>, String, String> args) throws Exception {
        ResponseMsg<Void> msg = new ResponseMsg<Void>();
        // Java tells this overload apart from the two-value one by its Muti3Bean parameter, while
        // the server tells them apart by the saveGettracksForIdea path. The extra third string is
        // passed to the three-argument service method.
        reformService.saveGettracks(args.getDto1(), args.getDto2(), args.getDto3());
        return msg;
    }

    /**
     * 保存流程审批历史
     *
     * @param args
     * @return
     */
    @POST
    @Path("/saveGettracks/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> saveGettracks(Muti2Bean<List<TrackVo>, String> args) throws Exception {
        // Handles the saveGettracks path with the track list and one string. It has no body to
        // return.
        ResponseMsg<Void> msg = new ResponseMsg<Void>();
        reformService.saveGettracks(args.getDto1(), args.getDto2());
        return msg;
    }

    /**
     * 系统使用的word模板
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getWordTempletList/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<SysWord>> getWordTempletList(Muti4Bean<String, String, String, String> args) throws Exception {
        ResponseMsg<List<SysWord>> responseMsg = new ResponseMsg();
        // Four strings are forwarded as the template query, and the SysWord list is returned.
        responseMsg.setResponseBody(reformService.getWordTempletList(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4()));
        return responseMsg;
    }

    /**
     * 获取form根据id
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getBpmFormsViewById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<BpmFormView> getBpmFormsViewById(Muti1Bean<String> args) throws Exception {
        ResponseMsg<BpmFormView> responseMsg = new ResponseMsg();
        // Returns the BpmFormView found for the id in dto1.
        responseMsg.setResponseBody(reformService.getBpmFormsViewById(args.getDto1()));
        return responseMsg;
    }

    /**
     * 获取流程定义树
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getFlowModelTreeById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<FlowTypeModel>> getFlowModelTreeById(Muti2Bean<String,String> args) throws Exception {
        ResponseMsg<List<FlowTypeModel>> responseMsg = new ResponseMsg<List<FlowTypeModel>>();
        // Both strings are forwarded, and the tree comes back as a flat list of FlowTypeModel
        // nodes.
        responseMsg.setResponseBody(reformService.getFlowModelTreeById(args.getDto1(),args.getDto2()));
        return responseMsg;
    }

    /**
     * 获取流程定义树
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getAllFlowModelTreeById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<FlowTypeModel>> getAllFlowModelTreeById(Muti2Bean<String,String> args) throws Exception {
        ResponseMsg<List<FlowTypeModel>> responseMsg = new ResponseMsg();
        // Same argument shape as getFlowModelTreeById, but a different service method builds the
        // list.
        responseMsg.setResponseBody(reformService.getAllFlowModelTreeById(args.getDto1(),args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/deleteHistoryTask/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> deleteHistoryTask(Muti2Bean<String, String> bean) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg();
        // Deletes history by the two strings in dto order. No body is returned.
        reformService.deleteHistoryTask(bean.getDto1(),bean.getDto2());
        return responseMsg;
    }

    /**
     * 获取流程按钮权限
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getOperateRights/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "获取流程按钮权限", notes = "获取流程按钮权限操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/getOperateRights/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "processInstanceId",value = "流程实例Id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "executionId",value = "当前节点id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "taskId",value = "任务Id", required = true,dataType = "string"),
            @ApiImplicitParam(name = "userId",value = "处理人Id", required = true,dataType = "string")
    })
    public ResponseMsg<Muti2Bean<BpmContent,List<ButtonVo>>> getOperateRights(@ApiIgnore Muti4Bean<String,String,String,String> args) throws Exception {
        // The four strings are documented in Swagger as processInstanceId, executionId, taskId and
        // userId, in dto order. The result pairs a BpmContent with the list of ButtonVo buttons.
        ResponseMsg<Muti2Bean<BpmContent,List<ButtonVo>>> responseMsg = new ResponseMsg<Muti2Bean<BpmContent,List<ButtonVo>>>();
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().getBpmOperateRights(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4()));
        return responseMsg;
    }

    /**
     * 获取流程按钮权限(不设置打开时间)
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getOperateRightsNoOpen/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "获取流程按钮权限不设置打开时间", notes = "获取流程按钮权限操作不设置打开时间", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/getOperateRightsNoOpen/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "processInstanceId",value = "流程实例Id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "executionId",value = "当前节点id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "taskId",value = "任务Id", required = true,dataType = "string"),
            @ApiImplicitParam(name = "userId",value = "处理人Id", required = true,dataType = "string")
    })
    public ResponseMsg<Muti2Bean<BpmContent,List<ButtonVo>>> getOperateRightsNoOpen(@ApiIgnore Muti4Bean<String,String,String,String> args) throws Exception {
        ResponseMsg<Muti2Bean<BpmContent,List<ButtonVo>>> responseMsg = new ResponseMsg<Muti2Bean<BpmContent,List<ButtonVo>>>();
        // Request and response shapes match getOperateRights exactly, so a client can switch
        // between the two paths without changing its payload.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().getBpmOperateRightsNoOpen(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4()));
        return responseMsg;
    }

    /**
     * 获取流程参数
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getProcessDetailParameter/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "获取流程参数", notes = "获取流程任务ID等参数操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/getProcessDetailParameter/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id",value = "流程实例Id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "manager",value = "标记是否管理员（‘1’为管理员,‘0’则不是）", required = true, dataType = "string"),
            @ApiImplicitParam(name = "userId",value = "处理人Id", required = true,dataType = "string")
    })
    public ResponseMsg<List<HistoryTaskVo>> getProcessDetailParameter(@ApiIgnore Muti4Bean<String,String,String,String> args) throws Exception {
        ResponseMsg<List<HistoryTaskVo>> responseMsg = new ResponseMsg<List<HistoryTaskVo>>();
        // All four dto values are forwarded in order to doProcessDetailParameter, which returns a
        // HistoryTaskVo list.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().doProcessDetailParameter(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4()));
        return responseMsg;
    }

    /**
     * 发送阅知
     *
     * @param args
     * @return
     */
    @POST
    @Path("/transmit/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "发送阅知", notes = "发送阅知操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/transmit/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "procinstDbid",value = "流程实例Id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "taskId",value = "任务Id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "to",value = "接收人集合", required = true,dataType = "map"),
            @ApiImplicitParam(name = "message",value = "阅知信息", required = true,dataType = "string"),
            @ApiImplicitParam(name = "userId",value = "用户Id", required = true,dataType = "string"),
            @ApiImplicitParam(name = "deptId",value = "部门Id", required = true,dataType = "string")
    })
    public ResponseMsg<Void> transmit(@ApiIgnore Muti6Bean<String,String,Map<String, List<MembershipImpl>>,String,String,String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        // The six values are forwarded in order. dto3 maps arbitrary keys to lists of
        // MembershipImpl recipients, while the other five values are plain strings.
        processEngine.getBpmReformCmdService().transmit(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4(), args.getDto5(), args.getDto6());
        return responseMsg;
    }

    /**
     * 增加读者
     *
     * @param args
     * @return
     */
    @POST
    @Path("/taskreader/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "增加读者", notes = "增加读者操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/taskreader/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "procinstDbid",value = "流程实例Id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "taskId",value = "任务Id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "to",value = "接收人集合", required = true,dataType = "map"),
            @ApiImplicitParam(name = "message",value = "阅知信息", required = true,dataType = "string"),
            @ApiImplicitParam(name = "userId",value = "用户Id", required = true,dataType = "string"),
            @ApiImplicitParam(name = "deptId",value = "部门Id", required = true,dataType = "string")
    })
    public ResponseMsg<Void> taskreader(@ApiIgnore Muti6Bean<String,String,Map<String, List<MembershipImpl>>,String,String,String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        // Same payload layout as transmit, with the recipients map third. It is handed to the
        // taskreader command instead.
        processEngine.getBpmReformCmdService().taskreader(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4(), args.getDto5(), args.getDto6());
        return responseMsg;
    }

    /**
     * 我的已办
     * @param args
     * @return
     */
    @POST
    @Path("/searchHistTaskByPage/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<QueryRespBean<TaskInfo>> searchHistTaskByPage(Muti2Bean<QueryReqBean<TaskInfo>,String> args) throws Exception {
        ResponseMsg<QueryRespBean<TaskInfo>> responseMsg = new ResponseMsg();
        // dto1 is the paged query filtered by a TaskInfo, and dto2 is an extra string. The service
        // returns the page with its totals.
        QueryRespBean<TaskInfo> queryRespBean = reformService.searchHistTaskByPage(args.getDto1(),args.getDto2());
        responseMsg.setResponseBody(queryRespBean);
        return responseMsg;
    }

    /**
     * 我的已办数量
     * @param args
     * @return
     */
    @POST
    @Path("/getHistTaskCount/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Integer> getHistTaskCount(Muti1Bean<TaskInfo> args) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg();
        // The primitive count is boxed into the Integer body.
        int count = reformService.getHistTaskCount(args.getDto1());
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 我的信息查询结果框
     * @param args
     * @return
     */
    @POST
    @Path("/searchHistTask/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<TaskInfo>> searchHistTask(Muti1Bean<TaskInfo> args) throws Exception {
        ResponseMsg<List<TaskInfo>> responseMsg = new ResponseMsg();
        // Returns an unpaged list. The same service method is reused by
        // getHistTaskListByProcInstId with only the instance id filled in.
        List<TaskInfo> result = reformService.searchHistTask(args.getDto1());
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 完成传阅任务
     *
     * @param args
     * @return
     */
    @POST
    @Path("/dosubmitTransmit/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "完成传阅任务", notes = "完成传阅任务操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/dosubmitTransmit/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "procinstDbid",value = "流程实例Id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "taskId",value = "任务Id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "userId",value = "用户Id", required = true,dataType = "string"),
            @ApiImplicitParam(name = "deptId",value = "部门Id", required = true,dataType = "string"),
            @ApiImplicitParam(name = "message",value = "阅知信息", required = true,dataType = "string")
    })
    public ResponseMsg<Void> dosubmitTransmit(@ApiIgnore Muti5Bean<String, String, String, String, String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        // Five strings are forwarded, in the order the annotations list them, to dosubmitTransmit.
        processEngine.getBpmReformCmdService().dosubmitTransmit(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4(), args.getDto5());
        return responseMsg;
    }

    /**
     * 完成读者任务
     *
     * @param args
     * @return
     */
    @POST
    @Path("/finishreader/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "完成读者任务", notes = "完成读者任务操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/finishreader/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "taskId",value = "任务Id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "entryId",value = "实体Id", required = true,dataType = "string"),
            @ApiImplicitParam(name = "doTask",value = "是否来源于快速办理，默认为false（不是则只标记读者任务完成；是则还标记传阅任务已阅）", required = true,dataType = "string")
    })
    public ResponseMsg<Boolean> finishreader( @ApiIgnore Muti3Bean<String,String,String> args) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        // doTask arrives as a String and not as a boolean. Turning it into a flag is left to the
        // command service.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().finishreader(args.getDto1(), args.getDto2(), args.getDto3()));
        return responseMsg;
    }


    @POST
    @Path("/getTaskRemark/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> getTaskRemark(Muti2Bean<String,String> args) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        // Two strings in, and a String remark out, straight from the command service.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().getTaskRemark(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/getAttachMagic/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> getAttachMagic(Muti2Bean<String,String> args) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        // Returns the Boolean that the command service computes for the two strings.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().getAttachMagic(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/getAttachmentAuths/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<AttachmentAuth>> getAttachmentAuth(Muti2Bean<String,String> args) throws Exception {
        ResponseMsg<List<AttachmentAuth>> responseMsg = new ResponseMsg<List<AttachmentAuth>>();
        // Starts as an empty list, so a task name that the definition does not contain gives an
        // empty body and never null from this method.
        List<AttachmentAuth> attachmentAuthList = new ArrayList<AttachmentAuth>();
        // 获取当前流程定义
        ProcessDefinitionImpl cur_processDefinition = (ProcessDefinitionImpl) processEngine.getRepositoryService()
                .findProcessDefinitionFromCache(args.getDto1());
        // Only a definition id missing from the repository cache raises an error. An unknown task
        // name instead falls through to the empty list, so callers can tell the two cases apart.
        if (cur_processDefinition == null) {
            throw new BpmException("不存在的流程定义文件");
        }

        // dto2 is used as the task name within the definition found from dto1.
        TaskDefinitionImpl taskDefinitionImpl = cur_processDefinition.getTaskDefinition(args.getDto2());

        //若不存在的taskName,在流程定义文件中返回的为NULL
        if (taskDefinitionImpl != null)
            attachmentAuthList = taskDefinitionImpl.getAttachmentAuthList();
        // The body is either the empty starting list or the attachment authorization list held by
        // the task definition.
        responseMsg.setResponseBody(attachmentAuthList);
        return responseMsg;
    }

    /**
     * 流程查询结果框使用
     * @param args
     * @return
     */
    @POST
    @Path("/searchHistProcessByPage/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<QueryRespBean<ProcessInstanceInfo>> searchHistProcessByPage(Muti2Bean<QueryReqBean<ProcessInstanceInfo>,String> args) throws Exception {
        ResponseMsg<QueryRespBean<ProcessInstanceInfo>> responseMsg = new ResponseMsg();
        // Paged search of process instances. dto1 carries the ProcessInstanceInfo filter and
        // paging, and dto2 an extra string.
        QueryRespBean<ProcessInstanceInfo> queryRespBean = reformService.searchHistProcessByPage(args.getDto1(),args.getDto2());
        responseMsg.setResponseBody(queryRespBean);
        return responseMsg;
    }

    /**
     * 流程查询结果数量
     * @param args
     * @return
     */
    @POST
    @Path("/getHistProcessCount/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Integer> getHistProcessCount(Muti1Bean<ProcessInstanceInfo> args) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg();
        // The count for the ProcessInstanceInfo filter is boxed into an Integer body.
        int count = reformService.getHistProcessCount(args.getDto1());
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    @POST
    @Path("/getMonthStartProcCountByYear/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<Map<String, Object>>> getMonthStartProcCountByYear(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<List<Map<String, Object>>> responseMsg = new ResponseMsg();
        // Both strings are forwarded. The list of maps is returned with whatever keys the service
        // puts in each row.
        List<Map<String, Object>> list = reformService.getMonthStartProcCountByYear(args.getDto1(),args.getDto2());
        responseMsg.setResponseBody(list);
        return responseMsg;
    }

    @POST
    @Path("/getMonthEndProcCountByYear/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<Map<String, Object>>> getMonthEndProcCountByYear(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<List<Map<String, Object>>> responseMsg = new ResponseMsg();
        // Same two-string input and list-of-maps output as the start-count endpoint, but the count
        // is for ended instances.
        List<Map<String, Object>> list = reformService.getMonthEndProcCountByYear(args.getDto1(), args.getDto2());
        responseMsg.setResponseBody(list);
        return responseMsg;
    }

    @POST
    @Path("/getProcInstStateCount/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<Map<String, Object>>> getProcInstStateCount(Muti1Bean<String> args) throws Exception {
        ResponseMsg<List<Map<String, Object>>> responseMsg = new ResponseMsg();
        // One string in, and the service's list of state-count maps out.
        List<Map<String, Object>> list = reformService.getProcInstStateCount(args.getDto1());
        responseMsg.setResponseBody(list);
        return responseMsg;
    }

    @POST
    @Path("/getExceptionProcInstCount/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Integer> getExceptionProcInstCount(Muti1Bean<String> args) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg();
        // The count from the service becomes the Integer body.
        int count = reformService.getExceptionProcInstCount(args.getDto1());
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    @POST
    @Path("/getAcceptTaskCountByDay/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<Map<String, Object>>> getAcceptTaskCountByDay(Muti1Bean<Map<String,String>> args) throws Exception {
        ResponseMsg<List<Map<String, Object>>> responseMsg = new ResponseMsg();
        // The filter is a string map, forwarded whole. Which keys matter is decided by the
        // service.
        List<Map<String, Object>> list = reformService.getAcceptTaskCountByDay(args.getDto1());
        responseMsg.setResponseBody(list);
        return responseMsg;
    }

    @POST
    @Path("/getCompleteTaskCountByDay/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<Map<String, Object>>> getCompleteTaskCountByDay(Muti1Bean<Map<String,String>> args) throws Exception {
        ResponseMsg<List<Map<String, Object>>> responseMsg = new ResponseMsg();
        // Same filter map convention as getAcceptTaskCountByDay, but the counts are for completed
        // tasks.
        List<Map<String, Object>> list = reformService.getCompleteTaskCountByDay(args.getDto1());
        responseMsg.setResponseBody(list);
        return responseMsg;
    }

    @POST
    @Path("/getFinishedProcessCountByDay/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<Map<String, Object>>> getFinishedProcessCountByDay(Muti1Bean<Map<String,String>> args) throws Exception {
        ResponseMsg<List<Map<String, Object>>> responseMsg = new ResponseMsg();
        // Same filter map convention, with counts of finished processes per day.
        List<Map<String, Object>> list = reformService.getFinishedProcessCountByDay(args.getDto1());
        responseMsg.setResponseBody(list);
        return responseMsg;
    }

    /**
     * 查询关注信息
     * @param args
     * @return
     */
    @POST
    @Path("/searchFocusedTaskByPage/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<QueryRespBean<TaskInfo>> searchFocusedTaskByPage(Muti2Bean<QueryReqBean<TaskInfo>, String> args) throws Exception {
        ResponseMsg<QueryRespBean<TaskInfo>> responseMsg = new ResponseMsg();
        // Served by reformService, with TaskInfo rows. Compare searchFocusedByPage below, which
        // pages bpmFocusedTask entities.
        QueryRespBean<TaskInfo> queryRespBean = reformService.searchFocusedTaskByPage(args.getDto1(),args.getDto2());
        responseMsg.setResponseBody(queryRespBean);
        return responseMsg;
    }

    /**
     * 查询关注信息
     * @param args
     * @return
     */
    @POST
    @Path("/searchFocusedByPage/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<QueryRespBean<bpmFocusedTask>> searchFocusedByPage(Muti2Bean<QueryReqBean<bpmFocusedTask>, String> args) throws Exception {
        ResponseMsg<QueryRespBean<bpmFocusedTask>> responseMsg = new ResponseMsg();
        // Served by bpmFocusedTaskService rather than reformService, so the rows are
        // bpmFocusedTask entities and not TaskInfo.
        QueryRespBean<bpmFocusedTask> queryRespBean = bpmFocusedTaskService.searchFocusedTaskByPage(args.getDto1(),args.getDto2());
        responseMsg.setResponseBody(queryRespBean);
        return responseMsg;
    }


    /**
     * 设置流程定义的处理表单类型
     * @param args
     * @return
     */
    @POST
    @Path("/doSetUflowDealType/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> doSetUflowDealType(Muti2Bean<String,String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg();
        // Both strings go to the command service. There is no body to return.
        processEngine.getBpmReformCmdService().doSetUflowDealType(args.getDto1(),args.getDto2());
        return responseMsg;
    }

    @POST
    @Path("/setFlowModelPermission/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> setFlowModelPermission(Muti2Bean<String,String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg();
        // Forwards the two strings to the permission setter. The response is empty.
        reformService.setFlowModelPermission(args.getDto1(), args.getDto2());
        return responseMsg;
    }

    @POST
    @Path("/setFlowModelOrder/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> setFlowModelOrder(Muti2Bean<String,String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg();
        // Forwards the two strings to the order setter. The response is empty.
        reformService.setFlowModelOrder(args.getDto1(), args.getDto2());
        return responseMsg;
    }

    /**
     * 根据表单ID获取流程定义
     *
     * @param args
     * @return
     */
    @POST
    @Path("/findProcessDefinitionByFormId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<ProcessDefInfoVo>> findProcessDefinitionByFormId(Muti1Bean<String> args) throws Exception {
        ResponseMsg<List<ProcessDefInfoVo>> responseMsg = new ResponseMsg<List<ProcessDefInfoVo>>();
        // The form id in dto1 is resolved by bpmDisplayService into ProcessDefInfoVo summaries.
        responseMsg.setResponseBody(bpmDisplayService.findProcessDefinitionByFormId(args.getDto1()));
        return responseMsg;
    }

    /**
     * 根据角色获取流程定义ID
     * @param args
     * @return
     */
    @POST
    @Path("/getProDefIdByRoles/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<String>> getProDefIdByRoles(Muti1Bean<List<String>> args) throws Exception {
        ResponseMsg<List<String>> responseMsg = new ResponseMsg();
        // The role list in dto1 goes to the service, which returns matching definition ids as
        // strings.
        List<String> procDefIdList = reformService.getProDefIdByRoles(args.getDto1());
        responseMsg.setResponseBody(procDefIdList);
        return responseMsg;
    }

    @POST
    @Path("/setVariables/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> setVariables(Muti2Bean<String,Map<String, Object>> args) throws Exception {
        ResponseMsg<Void> result = new ResponseMsg<Void>();
        // The execution is looked up first, so that an unknown id is handled here instead of by
        // setVariables.
        Execution execution = processEngine.getExecutionService().findExecutionById(args.getDto1());
        if (execution == null) {
            // A missing execution returns the empty response with no error, so the caller cannot
            // tell it apart from a successful update.
            return result;
        }
        // dto1 is reused as the execution id, and the dto2 map supplies the variable names and
        // values.
        processEngine.getExecutionService().setVariables(args.getDto1(), args.getDto2());
        return result;
    }

    @POST
    @Path("/getCatalogIdByRoles/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<String>> getCatalogIdByRoles(Muti1Bean<List<String>> args) throws Exception {
        ResponseMsg<List<String>> responseMsg = new ResponseMsg();
        // Role list in, catalog id strings out, with no filtering at this layer.
        List<String> catalogList = reformService.getCatalogIdByRoles(args.getDto1());
        responseMsg.setResponseBody(catalogList);
        return responseMsg;
    }

    @POST
    @Path("/getAllCatalog/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<FlowTypeModel>> getAllCatalog(Muti1Bean<Void> args) throws Exception {
        ResponseMsg<List<FlowTypeModel>> responseMsg = new ResponseMsg();
        // The catalog list is built by the service from its own data, without any value from the
        // request.
        responseMsg.setResponseBody(reformService.getAllCatalog());
        return responseMsg;
    }

    @POST
    @Path("/isAdminOfProcess/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> isAdminOfProcess(Muti3Bean<String,String,String> args) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg();
        // Three strings are forwarded, and the Boolean result answers the admin question.
        responseMsg.setResponseBody(reformService.isAdminOfProcess(args.getDto1(), args.getDto2(), args.getDto3()));
        return responseMsg;
    }

    @POST
    @Path("/isPrintUser/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> isPrintUser(Muti4Bean<String,String,String,String> args) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        // Four strings are passed in order to isPrintUser on the command service.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().isPrintUser(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4()));
        return responseMsg;
    }

    /**
     * 获取流程意见配置表
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getIdeaStyleList/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "获取流程意见配置表", notes = "根据流程定义ID获取流程意见配置列表操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/getIdeaStyleList/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "processId",value = "流程定义Id", required = true,dataType = "string")
    })
    public ResponseMsg<List<BpmIdeaStyle>> getIdeaStyleList(@ApiIgnore Muti1Bean<String> args) throws Exception {
        ResponseMsg<List<BpmIdeaStyle>> responseMsg = new ResponseMsg<List<BpmIdeaStyle>>();
        // The default empty list is what a null or empty definition id produces, since the service
        // is called only when dto1 has text.
        List<BpmIdeaStyle> result = new ArrayList<BpmIdeaStyle>();
        if (args.getDto1() != null && !args.getDto1().equals("")) {
            // The service returns a map, and only its dataList entry is used. The cast to a
            // BpmIdeaStyle list is unchecked.
            result = (List<BpmIdeaStyle>) ideaStyleManagerService.getBpmIdeaStyleList(args.getDto1()).get("dataList");
        }
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 根据formcode获取所关联的流程模板列表
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getIdeaStyleFlowList/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "根据formcode获取所关联的流程模板列表", notes = "根据formcode获取所关联的流程模板列表操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/getIdeaStyleFlowList/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "formcode",value = "表单代码", required = true,dataType = "string")
    })
    public ResponseMsg<List<Map<String,String>>> getIdeaStyleFlowList(@ApiIgnore Muti1Bean<String> args) throws Exception {
        ResponseMsg<List<Map<String, String>>> responseMsg = new ResponseMsg<List<Map<String, String>>>();
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        if (args.getDto1() != null && !args.getDto1().equals("")) {
            // Collects candidate definition ids from two sources in order: first those from the
            // form's workflow structure, then those where a task is bound to the form.
            List<String> list = new ArrayList<String>();
            list.addAll(bpmLoader.getPdIdByformCode(args.getDto1()));//工作流结构树
            list.addAll(bpmLoader.getPdIdByformCodeForTask(args.getDto1()));//工作任务结构设置的绑定到这个表单
            // Drops repeated ids while keeping the first one seen. For example, sources [a, b] and
            // [b, c] give the list a, b, b, c, and the output holds a, b, c in that order.
            Set<String> tempSet = new HashSet<String>();
            for (String id : list) {
                if (tempSet.contains(id))
                    continue;
                tempSet.add(id);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                // Every entry gets the same pId value of -1.
                map.put("pId", "-1");
                // Each id is resolved through the repository loader to get the definition's
                // display data.
                ProcessDefinition processDefinition = bpmRepositoryLoaderI.getProcessDefinitionByPdId(id);
                // The label is the name, then V, then the version. For example, name Leave at
                // version 3 gives LeaveV3.
                map.put("name", processDefinition.getName() + "V" + processDefinition.getVersion());
                result.add(map);
            }
        }
        // An empty or null form code skips the whole block, so the body is an empty list.
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 获取指定的流程配置意见
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getIdeaStyleData/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "获取指定的流程配置意见", notes = "获取指定的流程配置意见操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/getIdeaStyleData/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "entryId",value = "流程实例Id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "code",value = "表单代码", required = true,dataType = "string"),
            @ApiImplicitParam(name = "userId",value = "用户Id", required = true,dataType = "string")
    })
    public ResponseMsg<List<Idea>> getIdeaStyleData(@ApiIgnore Muti3Bean<String,String,String> args) throws Exception {
        ResponseMsg<List<Idea>> responseMsg = new ResponseMsg<List<Idea>>();
        // The definition is fetched through the repository service with the dto1 value, and its id
        // is compared below with the ids packed in dto2.
        ProcessDefinitionImpl processDefinitionImpl = (ProcessDefinitionImpl) processEngine.getRepositoryService().getProcessDefinition(args.getDto1());
        String pdid = processDefinitionImpl.getId();
        if (args.getDto2() != null && !args.getDto2().equals("")) {
            // dto2 is a comma-separated list of entries, each shaped definitionId@code.
            String[] idArr = args.getDto2().split(",");
            // The instance id is registered with ShardRecorder before the opinion lookup, and the
            // finally block below removes it whether or not the lookup throws.
            ShardRecorder.getInstance().setLocalVariable(args.getDto1(), "getIdeaStyleData", this.getClass().getName());
            try {
            for (String idString : idArr) {
                // Splits each entry at its first @. For example, with dto2 pd-1@A,pd-2@B and a
                // definition id of pd-2, the second entry matches and code B is used.
                String pdidString = idString.substring(0, idString.indexOf("@"));
                String codeString = idString.substring(idString.indexOf("@") + 1);
                if (pdid.equals(pdidString)) {
                    // Only the first matching entry is used, because of the break. If no entry
                    // matches, the body is never set.
                    responseMsg.setResponseBody(ideaStyleManagerService.getIdeaListByProcessInstIdeaAndCode(args.getDto1(), codeString, args.getDto3()));
                    break;
                }
            }
            } finally {
                // Runs even when the lookup throws, so no registration for this instance id is
                // left behind.
                ShardRecorder.getInstance().removeLocalVariable(args.getDto1());
            }
            return responseMsg;
        }
        // Reached when dto2 is null or empty. Then no lookup runs and no ShardRecorder entry is
        // made.
        return responseMsg;
    }


    /**
     * 获取子流程
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getSubprocess/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "获取子流程", notes = "获取子流程操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/getSubprocess/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "entryId",value = "流程实例Id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "subprocess",value = "子流程Id", required = true,dataType = "string")
    })
    public ResponseMsg<String> getSubprocess(@ApiIgnore Muti2Bean<String,String> args) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        // The instance id and the sub-process value are forwarded, and a String comes back.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().getSubprocess(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    /**
     * 获取父流程
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getParentprocess/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "获取父流程", notes = "获取父流程操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/getParentprocess/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "entryId",value = "流程实例Id", required = true, dataType = "string"),
    })
    public ResponseMsg<String> getParentprocess(@ApiIgnore Muti1Bean<String> args) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        // Returns the String the command service gives for the instance id in dto1.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().getParentprocess(args.getDto1()));
        return responseMsg;
    }


    /**
     * 根据流程实例id更新流程实例名称
     *
     * @param args
     * @return
     * @throws Exception
     */
    @POST
    @Path("/changeFlowInstanceNameByEntryId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> changeFlowInstanceNameByEntryId(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        // Renames by instance id: dto1 identifies the instance, dto2 is the new name, and the
        // Boolean reports the outcome.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().changeFlowInstanceNameByEntryId(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    /**
     * 根据流程实例执行ID更新流程实例名称
     *
     * @param args
     * @return
     * @throws Exception
     */
    @POST
    @Path("/changeFlowInstanceNameByExecutionId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> changeFlowInstanceNameByExecutionId(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        // Same layout as the instance-id variant, except that dto1 is an execution id.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().changeFlowInstanceNameByExecutionId(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    /**
     * 根据业务表单ID 更新流程实例名称
     *
     * @param args
     * @return
     * @throws Exception
     */
    @POST
    @Path("/changeFlowInstanceNameByFormId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> changeFlowInstanceNameByFormId(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        // Same layout again, with a business form id in dto1.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().changeFlowInstanceNameByFormId(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    /**
     * 根据实体更新工作流任务名称
     *
     * @param args
     * @return
     * @throws Exception
     */
    @POST
    @Path("/changeTaskTitleByEntryId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> changeTaskTitleByEntryId(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg();
        // Renames tasks rather than the instance. dto1 identifies the instance, dto2 carries the
        // new title.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().changeTaskTitleByEntryId(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    /**
     * 根据业务表单ID 更新工作流任务名称
     *
     * @param args
     * @return
     * @throws Exception
     */
    @POST
    @Path("/changeTaskTitleByFormId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> changeTaskTitleByFormId(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        // Task title rename keyed by the business form id in dto1.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().changeTaskTitleByFormId(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/beforepresstodo/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Map<String, String>> beforepresstodo(@ApiIgnore Muti1Bean<String> args) throws Exception {
        ResponseMsg<Map<String, String>> responseMsg = new ResponseMsg();
        // The execution is loaded first because the command takes the ExecutionImpl object, not
        // its id.
        ExecutionImpl executionImpl = (ExecutionImpl) processEngine.getExecutionService().findExecutionById(args.getDto1());
        if (executionImpl == null) {
            // An unknown execution id stops the request with a plain Exception instead of
            // returning an empty map.
            throw new Exception("执行对象为空");
        }
        // The string map for the reminder is built entirely by the command service from the
        // execution.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().beforepresstodo(executionImpl));
        return responseMsg;
    }

    /**
     * 执行催办
     *
     * @param args
     * @return
     */
    @POST
    @Path("/dopresstodo/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "执行催办", notes = "执行催办", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/dopresstodo/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "executionId",value = "当前节点id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "userId",value = "用户Id", required = true, dataType = "string")
    })
    public ResponseMsg<Void> dopresstodo(@ApiIgnore Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        // Same execution lookup and the same failure on a missing execution as beforepresstodo.
        ExecutionImpl executionImpl = (ExecutionImpl) processEngine.getExecutionService().findExecutionById(args.getDto1());
        if (executionImpl == null) {
            throw new Exception("执行对象为空");
        }
        // dto2 is the user id, and the third argument is always the string 1 for this endpoint.
        processEngine.getBpmReformCmdService().pressTodo(executionImpl, args.getDto2(), "1");
        return responseMsg;
    }

    @POST
    @Path("/getFormSecuritys/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<FormSecurity>> getFormSecuritys(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<List<FormSecurity>> responseMsg = new ResponseMsg<List<FormSecurity>>();
        // Both strings go to bpmLoader, and its FormSecurity list is returned unchanged.
        responseMsg.setResponseBody(bpmLoader.getFormSecurity(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    /**
     * 通过流程定义ID获取表单信息
     *
     * @param pdid 流程定义ID
     * @return 表单对象
     * @throws Exception
     */
    @POST
    @Path("/getFormByPdId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmFormView>> getFormByPdId(String pdid) throws Exception {
        // The whole request body is bound to the pdid string, not to a Muti wrapper.
        ResponseMsg<List<BpmFormView>> msg = new ResponseMsg<List<BpmFormView>>();
        msg.setResponseBody(reformService.getFormByPdId(pdid));
        return msg;
    }

    /**
     * 获取当前流程定义的ID
     *
     * @param procesKey 流程KEY
     * @return 流程定义ID
     */
    @POST
    @Path("/findProcessDefinitionIdByKey/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> findProcessDefinitionIdByKey(String procesKey) {
        ResponseMsg<String> msg = new ResponseMsg<String>();
        // The request body itself is the key. The method declares no checked exception, so it
        // relies only on unchecked failures.
        ProcessDefinition proDefinition = processEngine.getRepositoryService().findProcessDefinitionByKey(procesKey);
        // An unknown key gives a null body and not an error.
        msg.setResponseBody(proDefinition == null ? null : proDefinition.getId());
        return msg;
    }

    /**
     * 获取流程定义中的任务节点列表
     *
     * @param pdId
     * @return
     */
    @POST
    @Path("/getActivityList/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmActivityInfo>> getActivityList(String pdId) {
        ResponseMsg<List<BpmActivityInfo>> msg = new ResponseMsg<List<BpmActivityInfo>>();
        // Starts empty, so a missing definition or one with no task activities gives an empty
        // list.
        List<BpmActivityInfo> activityList = new ArrayList<BpmActivityInfo>();
        //取得当前流程定义
        ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) processEngine.getRepositoryService()
                .findProcessDefinitionById(pdId);

        // A null definition leaves the list null, which skips the loop below.
        List<ActivityImpl> list = processDefinition == null ? null : (List<ActivityImpl>) processDefinition.getActivities();
        if (list != null && list.size() > 0) {
            for (ActivityImpl activity : list) {
                // Keeps only activities whose type is exactly task and skips every other activity
                // type.
                if ("task".equals(activity.getType())) {
                    BpmActivityInfo info = new BpmActivityInfo();
                    info.setActivityName(activity.getName());
                    info.setActivityAlias(activity.getAlias());
                    // Each entry repeats the definition id and name, so entries from different
                    // definitions stay distinguishable if lists are merged.
                    info.setProcessId(processDefinition.getId());
                    info.setProcessName(processDefinition.getName());
                    activityList.add(info);
                }
            }
        }
        msg.setResponseBody(activityList);
        return msg;
    }

    /**
     * 根据任务节点前置表达式获取任务信息
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getHistTask/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<HistoryTaskVo> getHistTask(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<HistoryTaskVo> responseMsg = new ResponseMsg<HistoryTaskVo>();
        // Two strings in, and one HistoryTaskVo out, from the command service.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().getHistTask(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    /**
     * 根据流程实例获取历史任务
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getHistTaskListByProcInstId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<HistoryTaskVo> > getHistTaskListByProcInstId(Muti1Bean<String> args) throws Exception {
        ResponseMsg<List<HistoryTaskVo>> responseMsg = new ResponseMsg<List<HistoryTaskVo>>();
        // The query TaskInfo has only its process instance set, so every other field leaves the
        // search open.
        TaskInfo queryTaskInfo = new TaskInfo();
        queryTaskInfo.setProcessInstance(args.getDto1());
        List<TaskInfo> taskList = reformService.searchHistTask(queryTaskInfo);
        List<HistoryTaskVo> newTaskList = new ArrayList<HistoryTaskVo>();
        for (TaskInfo taskInfo : taskList) {
            HistoryTaskVo vo = new HistoryTaskVo();
            // The argument order is destination then source. Properties that both beans share by
            // name are copied without type conversion.
            PropertyUtils.copyProperties(vo, taskInfo);
            newTaskList.add(vo);
        }
        responseMsg.setResponseBody(newTaskList);
        return responseMsg;
    }

    /**
     * 获取任务接收人
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getTaskActors/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<Actor>> getTaskActors(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<List<Actor>> responseMsg = new ResponseMsg<List<Actor>>();
        // Both strings go to the service, which returns the Actor list.
        responseMsg.setResponseBody(reformService.getTaskActors(args.getDto1(), args.getDto2()));
        return responseMsg;
    }


    /**
     * 根据流程定义ID获取流程定义信息
     *
     * @param procDefId
     * @return
     */
    @POST
    @Path("/getProcessDefInfoByProcDefId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<ProcessDefInfoVo> getProcessDefInfoByProcDefId(String procDefId) throws Exception {
        ResponseMsg<ProcessDefInfoVo> responseMsg = new ResponseMsg<ProcessDefInfoVo>();
        // The body is the definition id itself. The definition comes from the repository service
        // by that id.
        ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) processEngine.getRepositoryService().findProcessDefinitionById(procDefId);
        ProcessDefInfoVo vo = new ProcessDefInfoVo();
        vo.setDbid(processDefinition.getId());
        vo.setDeploymentId(processDefinition.getDeploymentId());
        vo.setDesc(processDefinition.getDescription());
        vo.setKey(processDefinition.getKey());
        vo.setName(processDefinition.getName());
        vo.setVersion(processDefinition.getVersion());
        vo.setIsUflow(processDefinition.getIsUflow());
        // The owner label is built from two meta values on the definition, the owning department
        // name and the owning user name.
        String userName = (String) processDefinition.getMeta("flowOwnerUserName");
        String deptName = (String) processDefinition.getMeta("flowOwnerDeptName");
        String owner = "";
        if ((userName != null && !"".equals(userName)) || (deptName != null && !"".equals(deptName))) {
            // The slash appears only when both parts have text. For example, department D and user
            // U give D/U, department D alone gives D, user U alone gives U, and neither gives an
            // empty string.
            owner += (deptName == null ? "" : deptName) + ((userName != null && !"".equals(userName)) && (deptName != null && !"".equals(deptName)) ? "/" : "") + (userName == null ? "" : userName);
        }
        vo.setOwner(owner);
        vo.setDeploymentTime(processDefinition.getDeploymentTime());
        // Formats the deployment time to minute precision, with no seconds.
        vo.setDeploymentTimeString(DateUtil.format(vo.getDeploymentTime(), "yyyy-MM-dd HH:mm"));
        responseMsg.setResponseBody(vo);
        return responseMsg;
    }

    /**
     * 获取子流程定义Id
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getSubPdId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "获取子流程定义文件id", notes = "获取子流程的流程定义文件id，子流程定义文件id，一般为key+版本号组成", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/getSubPdId/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "procinstDbid",value = "流程实例id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "executionId",value = "当前节点id", required = true, dataType = "string")
    })
    public ResponseMsg<List<Map<String,String>>> getSubPdId(@ApiIgnore Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<List<Map<String,String>>> responseMsg = new ResponseMsg();
        // Forwards the instance id and execution id, and returns the list of string maps from the
        // command service.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().getSubPdId(args.getDto1(),args.getDto2()));
        return responseMsg;
    }

    /**
     * 发起子流程
     *
     * @param bean
     * @return
     */
    @POST
    @Path("/startsubprocess/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "发起子流程", notes = "发起子流程操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/startsubprocess/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "procinstDbid",value = "流程实例id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "executionId",value = "当前节点id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "to",value = "", required = true,dataType = "要发起的子流程的接收人，有几个人就发起几个子流程实例，key为任意值，value为接收人集合"),
            @ApiImplicitParam(name = "workHandUsers",value = "下一节点处理人工作移交人集合", required = true,dataType = "list"),
            @ApiImplicitParam(name = "userId",value = "处理人Id", required = true,dataType = "string"),
            @ApiImplicitParam(name = "deptId",value = "处理人部门Id", required = true,dataType = "string"),
            @ApiImplicitParam(name = "id",value = "", required = true,dataType = "流程模板部署id"),
            @ApiImplicitParam(name = "isNewFormId",value = "子流程的业务表单是否使用新生成的主键值", required = true,dataType = "string"),
            @ApiImplicitParam(name = "variables",value = "子流程流程变量，key为userId,value为流程变量集合；" +
                    "若所有人员的流程变量一致，则可设置key为default；" +
                    "若变量集合中含有key为id的值，且isNewFormId为true，且未配置主子流程传参规则的，则使用该id值作为业务数据主键值", required = true,dataType = "map")
    })
    public ResponseMsg<List<String>> startsubprocess(@ApiIgnore Muti9Bean<String, String, Map<String, List<MembershipImpl>>, List<WorkHandUsers>, String, String, String, Boolean, Map<String, Map<String, Object>>> bean) throws Exception {
        ResponseMsg<List<String>> responseMsg = new ResponseMsg<List<String>>();
        // The nine values are forwarded in the order the annotations list them. dto3 groups
        // receivers, dto4 holds hand-over users, dto8 is a Boolean, and dto9 maps user ids, or
        // default, to variable maps.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().startsubprocess(bean.getDto1(), bean.getDto2(), bean.getDto3(), bean.getDto4(), bean.getDto5(), bean.getDto6(), bean.getDto7(), bean.getDto8(), bean.getDto9()));
        return responseMsg;
    }

    /**
     * 发起子流程
     *
     * @param bean
     * @return
     * @throws Exception
     */
    @POST
    @Path("/startsubprocessByMessage/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<String>> startsubprocess(Muti10Bean<String, String, Map<String, List<MembershipImpl>>, List<WorkHandUsers>, String, String, String, Boolean, Map<String, Map<String, Object>>, String> bean) throws Exception {
        ResponseMsg<List<String>> responseMsg = new ResponseMsg<List<String>>();
        // Same first nine values as the nine-argument overload, plus a tenth string. It is reached
        // through the startsubprocessByMessage path and calls the ten-argument command.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().startsubprocess(bean.getDto1(), bean.getDto2(), bean.getDto3(), bean.getDto4(), bean.getDto5(), bean.getDto6(), bean.getDto7(), bean.getDto8(), bean.getDto9(), bean.getDto10()));
        return responseMsg;
    }

    /**
     * 根据节点获取子流程列表
     *
     * @param bean
     * @return
     * @throws Exception
     */
    @POST
    @Path("/getSubProcessListByActivity/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Map<String, List<Map<String, String>>>> getSubProcessListByActivity(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<Map<String, List<Map<String, String>>>> responseMsg = new ResponseMsg<Map<String, List<Map<String, String>>>>();
        // The activity value maps to a result keyed by string, where each value is a list of
        // string maps.
        responseMsg.setResponseBody(bpmExtProcessService.getSubProcessListByActivity(bean.getDto1()));
        return responseMsg;
    }

    /**
     * 判断关联流程
     *
     * @param args
     * @return
     */
    @POST
    @Path("/isrelationprocess/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "判断关联流程", notes = "判断是否是关联流程操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/isrelationprocess/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "entryId",value = "流程实例id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "userId",value = "处理人Id", required = true, dataType = "string")
    })
    public ResponseMsg<Boolean> isrelationprocess(@ApiIgnore Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        // Forwards the instance id and user id, and returns whether the instance is related, as
        // computed by the command service.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().isrelationprocess(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    /**
     * 根据流程定义ID获取子父流程层级关系
     *
     * @param bean
     * @return
     */
    @POST
    @Path("/getProcessLevel/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<BpmExtProcessLevel> getProcessLevel(Muti1Bean<String> bean) {
        ResponseMsg<BpmExtProcessLevel> responseMsg = new ResponseMsg<BpmExtProcessLevel>();
        // Level data for the definition id in dto1. This method declares no checked exception.
        responseMsg.setResponseBody(bpmExtProcessService.getProcessLevel(bean.getDto1()));
        return responseMsg;
    }

    /**
     * 根据流程定义ID获取子流程的子父流程层级关系
     *
     * @param bean
     * @return
     */
    @POST
    @Path("/getSubProcessList/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmExtProcessLevel>> getSubProcessList(Muti1Bean<String> bean) {
        ResponseMsg<List<BpmExtProcessLevel>> responseMsg = new ResponseMsg<List<BpmExtProcessLevel>>();
        // Returns the sub-process level list for the definition id in dto1.
        responseMsg.setResponseBody(bpmExtProcessService.getSubProcessList(bean.getDto1()));
        return responseMsg;
    }

    /**
     * 我的信息预览
     *
     * @param bean
     * @return
     * @throws Exception
     */
    @POST
    @Path("/getHistProcessByProcInstId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<ProcessInstanceInfo> getHistProcessByProcInstId(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<ProcessInstanceInfo> responseMsg = new ResponseMsg<ProcessInstanceInfo>();
        // The same service method is used by getProcessAndFormDataByProcInstId to find the
        // instance.
        responseMsg.setResponseBody(reformService.getHistProcessByProcInstId(bean.getDto1()));
        return responseMsg;
    }

    /**
     * 获取流程最后处理人
     *
     * @param bean
     * @return
     * @throws Exception
     */
    @POST
    @Path("/getProcessAssignee/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Map<String, String>> getProcessAssignee(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<Map<String, String>> responseMsg = new ResponseMsg<Map<String, String>>();
        // The command service decides which string entries describe the assignee.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().getProcessAssignee(bean.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/saveBpm/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<BpmCatalogProcessRelation> saveBpm(BpmCatalogProcessRelation dto) throws Exception {
        ResponseMsg<BpmCatalogProcessRelation> responseMsg = new ResponseMsg<BpmCatalogProcessRelation>();
        // The whole request body is bound to a BpmCatalogProcessRelation. The service's saved
        // relation is returned.
        responseMsg.setResponseBody(reformService.saveBpm(dto));
        return responseMsg;
    }

    @POST
    @Path("/delBpm/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<BpmCatalogProcessRelation> delBpm(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<BpmCatalogProcessRelation> responseMsg = new ResponseMsg<BpmCatalogProcessRelation>();
        // Two strings identify the relation to remove, and the service's reply is the body.
        responseMsg.setResponseBody(reformService.delBpm(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/findBpm/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<QueryRespBean<BpmCatalogProcessRelation>> findBpm(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<QueryRespBean<BpmCatalogProcessRelation>> responseMsg = new ResponseMsg<QueryRespBean<BpmCatalogProcessRelation>>();
        // Two strings filter the search, and the service returns a QueryRespBean of relations.
        responseMsg.setResponseBody(reformService.findBpm(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/findOrgIdbyKey/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<QueryRespBean<BpmCatalogProcessRelation>> findOrgIdbyKey(String key) throws Exception {
        ResponseMsg<QueryRespBean<BpmCatalogProcessRelation>> responseMsg = new ResponseMsg<QueryRespBean<BpmCatalogProcessRelation>>();
        // The raw body string is the key, and no Muti wrapper is involved.
        responseMsg.setResponseBody(reformService.findOrgIdbyKey(key));
        return responseMsg;
    }

    @POST
    @Path("/getProcessLevelTree/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<BpmExtProcessLevel> getProcessLevelTree(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<BpmExtProcessLevel> responseMsg = new ResponseMsg<BpmExtProcessLevel>();
        // Returns the level tree root for the string in dto1.
        responseMsg.setResponseBody(bpmExtProcessService.getProcessLevelTree(bean.getDto1()));
        return responseMsg;
    }

    /**
     * 获取流程分类表最后一个分类编号
     * @return
     */
    @GET
    @Path("/getCatalogLastNumber/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> getCatalogLastNumber() throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        // A GET with no input. The service alone works out the last catalog number.
        responseMsg.setResponseBody(reformService.getCatalogLastNumber());
        return responseMsg;
    }

    @POST
    @Path("/getFileDownSecret/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> getFileDownSecret(Muti4Bean<String, String, String, String> bean) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg();
        // Four strings are forwarded in order, and a Boolean comes back.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().getFileDownSecret((String) bean.getDto1(), (String) bean.getDto2(), (String) bean.getDto3(), (String) bean.getDto4()));
        return responseMsg;
    }


    /**
     * 获取审批人
     * @param bean
     * @return
     */
    @POST
    @Path("/getBpmStepPerson/v1")
    @Produces("application/json")
    @Consumes("application/json")
    @ApiOperation(value = "获取审批人", notes = "获取自定义审批人操作", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    @RequestMapping(value  = "/getBpmStepPerson/v1", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "entryId",value = "流程实例id", required = true, dataType = "string"),
            @ApiImplicitParam(name = "activityName",value = "节点名称", required = true, dataType = "string")
    })
    public ResponseMsg<List<User>> getBpmStepPerson(@ApiIgnore Muti2Bean<String, String> bean) throws Exception {
        ResponseMsg<List<User>> responseMsg = new ResponseMsg<List<User>>();
        // The instance id and activity name go to getBpmStepPerson, and the User list is returned.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().getBpmStepPerson((String) bean.getDto1(), (String) bean.getDto2()));
        return responseMsg;
    }

    @POST
    @Path("/selectBpmFormViewListInBpm/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmFormView>> selectBpmFormViewListInBpm(Muti1Bean<BpmFormView> bean) throws Exception {
        ResponseMsg<List<BpmFormView>> responseMsg = new ResponseMsg<List<BpmFormView>>();
        // The BpmFormView in dto1 acts as the query example for the list.
        responseMsg.setResponseBody(reformService.selectBpmFormViewListInBpm(bean.getDto1()));
        return responseMsg;
    }

    /**
     * 获取按钮图标样式
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getIconType/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> getIconType(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        // Two strings select the icon. The service returns the style as a String.
        responseMsg.setResponseBody(reformService.getIconType(args.getDto1(), args.getDto2()));
        return responseMsg;
    }

    /**
     * 获取按钮
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getBpmButtonList/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmButtonExt>> getBpmButtonList(Muti1Bean<String> args) throws Exception {
        ResponseMsg<List<BpmButtonExt>> responseMsg = new ResponseMsg<List<BpmButtonExt>>();
        responseMsg.setResponseBody(reformService.getBpmButtonList());
        return responseMsg;
    }

    /**
     * 获取流程页签
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getBpmTabs/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmTabs>> getBpmTabs(Muti1Bean<String> args) throws Exception {
        ResponseMsg<List<BpmTabs>> responseMsg = new ResponseMsg<List<BpmTabs>>();
        // Returns the tab list for the string in dto1.
        responseMsg.setResponseBody(reformService.getBpmTabs(args.getDto1()));
        return responseMsg;
    }

    /**
     * 修改流程页签
     *
     * @param args
     * @return
     */
    @POST
    @Path("/updateBpmTabsExts/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> updateBpmTabsExts(Muti2Bean<List<BpmTabsExt>, String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        // The tab extensions in dto1 are saved along with the string in dto2. Nothing is returned.
        reformService.updateBpmTabsExts(args.getDto1(), args.getDto2());
        return responseMsg;
    }

    /**
     * 根据实例ID，获取流程信息和业务数据
     *
     * @param procInstId
     * @return
     * @throws Exception
     */
    @POST
    @Path("/getProcessAndFormDataByProcInstId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public Map<String, Object> getProcessAndFormDataByProcInstId(String procInstId) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        // Returns a plain map rather than a ResponseMsg. Every reply carries msg and isSuccess,
        // and only a successful reply also carries data.
        String msg = "调用成功";
        boolean isSuccess = true;
        String data = "";
        //校验参数
        if (null == procInstId || "".equals(procInstId) || "null".equals(procInstId)) {
            msg = "参数[procInstId] 不能为空！";
            isSuccess = false;
            result.put("msg", msg);
            result.put("isSuccess", isSuccess);
            return result;
        }

        //获取流程实例
        ProcessInstanceInfo processInstanceInfo = reformService.getHistProcessByProcInstId(procInstId);
        // An unknown instance id also returns early with isSuccess false and a message quoting the
        // id.
        if (processInstanceInfo == null) {
            msg = "没有查询到流程实例，清检查参数是否正确！[procInstId=" + procInstId + "]";
            isSuccess = false;
            result.put("msg", msg);
            result.put("isSuccess", isSuccess);
            return result;
        }
        ProcessFormData processFormData = new ProcessFormData();

        // The reads from processFormData below depend on this copy having filled it from the
        // instance info.
        PojoUtil.copyProperties(processFormData, processInstanceInfo);

        String formId = "";
        // Only the first form view bound to the definition is used. With none, the form id stays
        // empty and is still passed on.
        List<BpmFormView> bpmFormViews = reformService.getFormByPdId(processFormData.getProcDefId());
        if (bpmFormViews != null && bpmFormViews.size() > 0) {
            formId = bpmFormViews.get(0).getId();
        }

        // BpmsControlUtils is fetched from Spring on each call instead of being injected as a
        // field.
        BpmsControlUtils bpmsControlUtils = (BpmsControlUtils) SpringFactory.getBean(BpmsControlUtils.class);
        // Loads the business data using the form view id and the instance's own form id.
        Map<String, Object> formData = bpmsControlUtils.getDataByFormId(formId, null, processInstanceInfo.getFormId(), new HashMap<String, Object>());


        processFormData.setFormData(formData);

        // These key names form the response contract, so renaming one breaks any client that reads
        // it.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("procInstId", processFormData.getDbId());
        dataMap.put("procDefId", processFormData.getProcDefId());
        dataMap.put("procDefName", processFormData.getProcDefName());
        dataMap.put("processStarter", processFormData.getUserId());
        dataMap.put("processStarterDeptId", processFormData.getDeptId());
        dataMap.put("businessState", processFormData.getBusinessState());
        dataMap.put("fromId", processFormData.getFormId());
        dataMap.put("title", processFormData.getTitle());
        dataMap.put("formData", processFormData.getFormData());

        result.put("msg", msg);
        result.put("isSuccess", isSuccess);
        result.put("data", dataMap);

        return result;

    }

    @POST
    @Path("/UpdateHistoryTask/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> UpdateHistoryTask(Muti3Bean<String, String, Map<String, Object>> args) throws Exception {
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        // The first two strings and the value map go to UpdateHistoryTask. The Boolean result is
        // the body.
        responseMsg.setResponseBody(processEngine.getBpmReformCmdService().UpdateHistoryTask(args.getDto1(), args.getDto2(), args.getDto3()));
        return responseMsg;
    }

    /**
     * 获取配置了流程传参的表单列表
     *
     * @return
     */
    @GET
    @Path("/getFormWF/v1")
    @Produces("application/json")
    public ResponseMsg<Map<String, Object>> getFormWF() throws Exception {
        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
        // A GET with no parameters and no declared input type. The service builds the map alone.
        responseMsg.setResponseBody(reformService.getFormWF());
        return responseMsg;
    }

    @POST
    @Path("/getFieldRelationAuthList/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<FieldAuthGroup>> getFieldRelationAuthList(Muti2Bean<String,String> args)
            throws Exception {
        ResponseMsg<List<FieldAuthGroup>> responseMsg = new ResponseMsg();
        // Starts empty, so an unknown task name gives an empty list, as in getAttachmentAuth.
        List<FieldAuthGroup> fieldRelationAuthList = new ArrayList<FieldAuthGroup>();
        //获取当前流程定义
        ProcessDefinitionImpl cur_processDefinition = (ProcessDefinitionImpl) processEngine.getRepositoryService().findProcessDefinitionFromCache(args.getDto1());
        // As in getAttachmentAuth, a definition id missing from the cache is an error, while an
        // unknown task name is not.
        if (cur_processDefinition == null) {
            throw new BpmException("不存在的流程定义文件");
        }
        TaskDefinitionImpl taskDefinitionImpl = cur_processDefinition.getTaskDefinition(args.getDto2());
        //若不存在的taskName,在流程定义文件中返回的为NULL
        if (taskDefinitionImpl != null)
            fieldRelationAuthList = taskDefinitionImpl.getFieldRelationAuthList();
        // Returns either the empty starting list or the field authorization groups held by the
        // task definition.
        responseMsg.setResponseBody(fieldRelationAuthList);
        return responseMsg;
    }

    @POST
    @Path("/getDefListById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<Map<String, String>>> getDefListById(Muti2Bean<String,String> args) throws Exception {
        ResponseMsg<List<Map<String, String>>> responseMsg = new ResponseMsg();
        // Both strings are forwarded, and the list of string maps is returned.
        responseMsg.setResponseBody(reformService.getDefListById(args.getDto1(),args.getDto2()));
        return responseMsg;
    }

    /**
     * 获取排版权限参数
     *
     * @return
     */
    @POST
    @Path("/getDocRightDefinitionByExecutionId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Map<String, Object>> getDocRightDefinitionByExecutionId(Muti2Bean<String,String> args) throws Exception {
        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
        // Execution id and second string go to bpmToolService, which builds the rights map.
        responseMsg.setResponseBody(bpmToolService.getDocRightDefinitionByExecutionId(args.getDto1(),args.getDto2()));
        return responseMsg;
    }

    /**
     * 通过业务表单ID查询业务状态
     *
     * @param args
     * @return
     */
    @POST
    @Path("/getProcessStateByFormId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> getProcessStateByFormId(Muti1Bean<String> args) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // The business form id in dto1 is turned by bpmToolService into a state string.
        responseMsg.setResponseBody(bpmToolService.getProcessStateByFormId(args.getDto1()));
        return responseMsg;
    }

    @POST
    @Path("/searchWorkHandByPage/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<QueryRespBean<WorkHandVo>> searchWorkHandByPage(Muti2Bean<QueryReqBean<WorkHandVo>, String> args) throws Exception {
        ResponseMsg<QueryRespBean<WorkHandVo>> responseMsg = new ResponseMsg<>();
        // dto1 is the paged WorkHandVo query, and dto2 an extra string. Paging comes back from the
        // service.
        QueryRespBean<WorkHandVo> queryRespBean = reformService.searchWorkHandByPage(args.getDto1(), args.getDto2());
        responseMsg.setResponseBody(queryRespBean);
        return responseMsg;
    }

    /**
     * 查找指定节点中未结束的活动的执行id
     * @param args
     * @return
     */
    @POST
    @Path("/getExecutionIdByFormIdAndActName/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> getExecutionIdByFormIdAndActName(Muti2Bean<String, String> args) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg();
        // Stays empty when no instance matches the form or no unfinished activity is found, so the
        // caller always gets a string and never null.
        String executionId = "";
        //取得当前流程历史实例
        HistoryProcessInstance historyProcessInstance = processEngine.getHistoryService().createHistoryProcessInstanceQuery()
                .formId(args.getDto1()).uniqueResult();
        // No history instance for the form id returns the empty string before any ShardRecorder
        // entry is made.
        if (historyProcessInstance == null) {
            responseMsg.setResponseBody(executionId);
            return responseMsg;
        }
        String procInstId = historyProcessInstance.getDbid();
        // Registered only after an instance is found. The finally block below removes it even if
        // the history query throws.
        ShardRecorder.getInstance().setLocalVariable(procInstId,"getExecutionIdByFormIdAndActName",this.getClass().getName());
        try {
        // Lists history activities of this instance that have the requested activity name, in the
        // order the query returns them.
        List<HistoryActivityInstance> histActList = processEngine.getHistoryService()
                .createHistoryActivityInstanceQuery()
                .processInstanceId(procInstId)
                .activityName(args.getDto2()).list();
        if(histActList != null){
            Iterator iterator = histActList.iterator();
            HistoryActivityInstance historyActivityInstance;
            while (iterator.hasNext()){
                historyActivityInstance = (HistoryActivityInstance)iterator.next();
                // A null end time marks an unfinished activity. The first such one in list order
                // supplies the execution id, and any later matches are ignored.
                if(historyActivityInstance.getEndTime() == null){
                    executionId = historyActivityInstance.getExecutionId();
                    break;
                }
            }
        }
        responseMsg.setResponseBody(executionId);
        } finally {
            // Always removes the entry registered above, whether the method returns normally or
            // throws.
            ShardRecorder.getInstance().removeLocalVariable(procInstId);
        }
        return responseMsg;
    }

}
