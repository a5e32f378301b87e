/*
 * The administration console's process publishing operations are served over HTTP POST: the
 * catalog tree and catalog edits, paged lists of published and unpublished definitions, forms with
 * their per-task and security settings, template state changes, and direct calls into the process
 * engine. Each endpoint binds a Muti bean from the JSON body and passes its values in dto order to
 * ProcessPublishManageService or to the injected ProcessEngineImpl. Any result is wrapped in a new
 * ResponseMsg, and endpoints declared with Void still return one, just with no body set. The only
 * state shared between calls is the two injected collaborators, and no exception is caught here.
 */
package ixrano.platform6.bpm.admin.console.rest;

import ixrano.platform6.bpm.admin.console.service.ProcessPublishManageService;
import ixrano.platform6.bpm.admin.console.vo.BmpCatalogTreeModel;
import ixrano.platform6.bpm.admin.console.vo.BpmProcessTaskNode;
import ixrano.platform6.bpm.admin.console.vo.ProcessForm;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.TaskAttribute;
import ixrano.platform6.bpm.ext.domain.BpmFormsImpl;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti6Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Class and method paths combine, so /api/bpm/bpmadmin/processPublishManage plus /checkUrl/v1
 * gives /api/bpm/bpmadmin/processPublishManage/checkUrl/v1; this prefix begins with a lower-case
 * letter, while the analysis controllers use upper-case names.
 */
@RestEasyController
@Path("/api/bpm/bpmadmin/processPublishManage")
public class ProcessPublishManageRest {

    /**
     * Every endpoint uses this service except processEngineLoad and
     * processEngineDeleteDeploymentCascade, which call processEngine directly.
     */
    @Autowired
    private ProcessPublishManageService service;

    /**
     * Only processEngineLoad and processEngineDeleteDeploymentCascade use this field, so no
     * service-layer logic runs on those two paths.
     */
    @Autowired
    private ProcessEngineImpl processEngine;
    /**
     * 刷新
     * @param bean（BMP流程部署大目录的diagDir）
     *
     * @return List<BmpCatalogTreeModel>（树节点对象）
     * @throws Exception
     */
    @POST
    @Path("/getCatalogTreeDataJson/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BmpCatalogTreeModel>> getCatalogTreeDataJson(Muti6Bean<String, String, String, String, String, String> bean) throws Exception
    {
        // The six strings reach doCatalogTreeDataJson unchanged in dto1 to dto6 order, so a client
        // that reorders them changes what the service receives.
        ResponseMsg<List<BmpCatalogTreeModel>> res=new ResponseMsg();
        res.setResponseBody(service.doCatalogTreeDataJson(
                bean.getDto1(),
                bean.getDto2(),
                bean.getDto3(),
                bean.getDto4(),
                bean.getDto5(),
                bean.getDto6()));
        return res;
    }


    /**
     * 流程管理-已发布调用分页
     * @param bean-Map 分页条件或查询条件 and Integer   1:pageIndex;2:pageSize
     * @return Map     total list
     * @throws Exception
     */
    @POST
    @Path("/getProcessPublishByProcessKeys/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Map<String,Object>> getProcessPublishByProcessKeys(Muti3Bean<Integer, Integer, Map<String, String>> bean) throws Exception
    {
        ResponseMsg<Map<String,Object>> res=new ResponseMsg();
        // The two integers and the filter map go to the service in that order; paging arithmetic,
        // such as whether index 1 means the first page, is decided by the service, not here.
        res.setResponseBody(service.getProcessPublishByProcessKeys(bean.getDto1(),bean.getDto2(),bean.getDto3()));
        return res;
    }


    /**
     * 流程管理-未发布调用分页
     * @param bean-String 查询条件 and Integer  1:pageIndex;2:pageSize
     * @return Map     total object
     * @throws Exception
     */
    @POST
    @Path("/getProcessNoPublishByProcessKeys/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Map<String,Object>> getProcessNoPublishByProcessKeys(Muti3Bean<Integer, Integer, String> bean) throws Exception
    {
        ResponseMsg<Map<String,Object>> res=new ResponseMsg();
        // Unlike the published listing, this filter is one string rather than a map, so clients
        // build the two paging requests differently.
        res.setResponseBody(service.getProcessNoPublishByProcessKeys(bean.getDto1(), bean.getDto2(), bean.getDto3()));
        return res;
    }


    /**
     * 判断是否可删除流程模板
     * @param bean-String
     * @return Boolean
     * @throws Exception
     */
    @POST
    @Path("/isDeleteProcessDefinitionById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> isDeleteProcessDefinitionById(Muti1Bean<String> bean) throws Exception
    {
        ResponseMsg<Boolean> res=new ResponseMsg();
        // Only asks whether the definition with this id may be deleted; the deletion itself is not
        // done by this endpoint.
        res.setResponseBody(service.isDeleteProcessDefinitionById(bean.getDto1()));
        return res;
    }

    /**
     * 启动或暂停流程模板
     * @param bean-string:id,string:type
     * @return Boolean
     * @throws Exception
     */
    @POST
    @Path("/startOrSuspendedProcessTemplate/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> startOrSuspendedProcessTemplate(Muti2Bean<String, String> bean) throws Exception
    {
        ResponseMsg<Boolean> res=new ResponseMsg();
        // The type string passes through without validation, so the service defines which values
        // are accepted; unlike processEngineStartOrSuspendedProcessTemplate, this call returns
        // only a Boolean.
        res.setResponseBody(service.startOrSuspendedProcessTemplate(bean.getDto1(), bean.getDto2()));
        return res;
    }

    /**
     * 获取全部表单
     * @param bean-boolean mobile
     * @return Map
     * @throws Exception
     */
    @POST
    @Path("/getAllProcessForms/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Map<String,Object>> getAllProcessForms(Muti1Bean<Boolean> bean) throws Exception
    {
        // Auto-unboxing the Boolean means a null dto1 throws NullPointerException here, before the
        // service is reached.
        boolean mobile=bean.getDto1();
        ResponseMsg<Map<String,Object>> res=new ResponseMsg();
        res.setResponseBody(service.getAllProcessForms(mobile));
        return res;
    }


    /**
     * 获取表单ByID
     * @param bean-string:表单ID
     * @return BpmFormsImpl
     * @throws Exception
     */
    @POST
    @Path("/getProcessFormsById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<BpmFormsImpl> getProcessFormsById(Muti1Bean<String> bean) throws Exception
    {
        ResponseMsg<BpmFormsImpl> res=new ResponseMsg();
        // The id is passed unchanged, and whatever the service returns for it, null included,
        // becomes the response body.
        res.setResponseBody(service.getProcessFormsById(bean.getDto1()));
        return res;
    }


    /**
     * 添加表单
     * @param bean-BpmFormsImpl
     * @return string:formId
     * @throws Exception
     */
    @POST
    @Path("/insertProcessForm/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> insertProcessForm(Muti1Bean<BpmFormsImpl> bean) throws Exception
    {
        ResponseMsg<String> res=new ResponseMsg();
        // Sends back the id string the service returns for the inserted form, so the client can
        // refer to the new record without a second lookup.
        res.setResponseBody(service.insertProcessForm(bean.getDto1()));
        return res;
    }



    /**
     * 修改表单
     * @param bean-BpmFormsImpl
     * @throws Exception
     */
    @POST
    @Path("/updateProcessForm/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> updateProcessForm(Muti1Bean<BpmFormsImpl> bean) throws Exception
    {
        ResponseMsg<Void> res=new ResponseMsg();
        // No response body is set; the only sign of success is that the call returns without an
        // exception.
        service.updateProcessForm(bean.getDto1());
        return res;
    }



    /**
     * 根据传入的表单主键删除相应的表单数据
     * @param bean- formId
     * @return boolean :true/false
     * @throws Exception
     */
    @POST
    @Path("/deleteProcessFormById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> deleteProcessFormById(Muti1Bean<String> bean) throws Exception
    {
        ResponseMsg<Boolean> res=new ResponseMsg();
        // The service's Boolean result is returned as is; this endpoint adds no existence check of
        // its own.
        res.setResponseBody(service.deleteProcessFormById(bean.getDto1()));
        return res;
    }




    /**
     * 获取已部署流程的表单配置信息
     * @param bean-Map 查询条件
     * @return List<ProcessForm>
     * @throws Exception
     */
    @POST
    @Path("/getProcessDeployForms/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<ProcessForm>> getProcessDeployForms(Muti1Bean<Map<String,String>> bean) throws Exception
    {
        ResponseMsg<List<ProcessForm>> res=new ResponseMsg();
        // The filter map is handed to the service as is, and the resulting list of ProcessForm
        // entries is returned unchanged.
        res.setResponseBody(service.getProcessDeployForms(bean.getDto1()));
        return res;
    }


    /**
     * 保存流程相应的表单数据
     * @param bean-BpmExtTaskAttribute
     * @throws Exception
     */
    @POST
    @Path("/saveProcessDeployForm/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> saveProcessDeployForm(Muti1Bean<TaskAttribute> bean) throws Exception {
        ResponseMsg<Void> res=new ResponseMsg();
        // saveProcessDeployForm, getProcessDeployForm and deleteObject all take a TaskAttribute as
        // dto1, so clients use the same JSON shape to save, query and remove a task's form
        // setting.
        service.saveProcessDeployForm(bean.getDto1());
        return res;
    }

    /**
     * 查询流程相应的表单数据
     * @param bean-BpmExtTaskAttribute
     * @return List<BpmExtTaskAttribute>
     * @throws Exception
     */
    @POST
    @Path("/getProcessDeployForm/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<TaskAttribute>> getProcessDeployForm(Muti1Bean<TaskAttribute> bean) throws Exception
    {
        ResponseMsg<List<TaskAttribute>> res=new ResponseMsg();
        // The query criteria come from the fields of the posted TaskAttribute; which fields the
        // service uses is decided there.
        res.setResponseBody(service.getProcessDeployForm(bean.getDto1()));
        return res;
    }

    @POST
    @Path("/deleteObject/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> deleteObject(Muti1Bean<TaskAttribute> bean) throws Exception {
        ResponseMsg<Void> res=new ResponseMsg();
        // Passes the whole TaskAttribute to the service's deleteObject, which decides which fields
        // identify the row to remove; no body is returned.
        service.deleteObject(bean.getDto1());
        return res;
    }


    /**
     * 删除相应的流程模板下的表单配置信息
     * @param bean-processDefId,bpmCode
     * @throws Exception
     */
    @POST
    @Path("/deleteRecordById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> deleteRecordById(Muti2Bean<String,String> bean) throws Exception
    {
        ResponseMsg<Void> res=new ResponseMsg();
        // Both arguments are plain strings, so their order must match the service signature;
        // nothing here tells them apart.
        service.deleteRecordById(bean.getDto1(),bean.getDto2());
        return res;
    }
    /**
     * 保存或修改表单安全数据
     * @param bean-FormSecurity
     * @throws Exception
     */
    @POST
    @Path("/saveOrUpdateObject/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> saveOrUpdateObject(Muti1Bean<FormSecurity> bean) throws Exception
    {
        ResponseMsg<Void> res=new ResponseMsg();
        // One endpoint covers both insert and update of a FormSecurity; the service decides which
        // one runs from the object it receives.
        service.saveOrUpdateObject(bean.getDto1());
        return res;
    }

    /**
     * 根据某个表单下某个组件查询此安全表信息
     * @param bean-FormSecurity
     * @return List<FormSecurity>
     * @throws Exception
     */
    @POST
    @Path("/getFormSecuritys/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<FormSecurity>> getFormSecuritys(Muti1Bean<FormSecurity> bean) throws Exception
    {
        ResponseMsg<List<FormSecurity>> res=new ResponseMsg();
        // The posted FormSecurity carries the lookup criteria, and the matching list is returned
        // as produced by the service.
        res.setResponseBody(service.getFormSecuritys(bean.getDto1()));
        return res;
    }




    /**
     * 根据传入子目录添加目录
     * @param bean-BpmCatalog
     * @return string:id
     * @throws Exception
     */
    @POST
    @Path("/insertProcessCatalog/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> insertProcessCatalog(Muti1Bean<BpmCatalog> bean) throws Exception
    {
        ResponseMsg<String> res=new ResponseMsg();
        // Returns the id string from the service, so the new catalog can be addressed at once by
        // later catalog calls.
        res.setResponseBody(service.insertProcessCatalog(bean.getDto1()));
        return res;
    }



    /**
     * 根据传入子目录ID删除目录
     * @param bean-String id
     * @return String
     * @throws Exception
     */
    @POST
    @Path("/deleteProcessCatalogById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> deleteProcessCatalogById(Muti1Bean<String> bean) throws Exception
    {
        ResponseMsg<String> res=new ResponseMsg();
        // Returns a String, unlike deleteProcessFormById, which returns a Boolean, so the client
        // has to interpret the service's text result.
        res.setResponseBody(service.deleteProcessCatalogById(bean.getDto1()));
        return res;
    }




    /**
     * 修改目录信息
     * @param bean-BpmCatalog
     * @return Boolean
     * @throws Exception
     */
    @POST
    @Path("/updateProcessCatalog/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> updateProcessCatalog(Muti1Bean<BpmCatalog> bean) throws Exception
    {
        ResponseMsg<Boolean> res=new ResponseMsg();
        // The posted BpmCatalog goes to the service whole, and its Boolean result is returned
        // without change.
        res.setResponseBody(service.updateProcessCatalog(bean.getDto1()));
        return res;
    }



    /**
     * 根据URL校验
     * @param bean- string url
     * @return Boolean
     * @throws Exception
     */
    @POST
    @Path("/checkUrl/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> checkUrl(Muti1Bean<String> bean) throws Exception
    {
        ResponseMsg<Boolean> res=new ResponseMsg();
        // Passes the URL string to the service and returns its Boolean verdict unchanged.
        res.setResponseBody(service.checkUrl(bean.getDto1()));
        return res;
    }

    /**
     *查询页面组件安全属性信息
     * @param bean-string
     * @return List<FormSecurity>
     * @throws Exception
     */
    @POST
    @Path("/getPageComponent/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<FormSecurity>> getPageComponent(Muti1Bean<String> bean) throws Exception
    {
        ResponseMsg<List<FormSecurity>> res=new ResponseMsg();
        // The string is forwarded as the only criterion, and the service's list of FormSecurity
        // entries becomes the response body.
        res.setResponseBody(service.getPageComponent(bean.getDto1()));
        return res;
    }

    /**
     * 流程引擎加载
     * @param bean
     * @throws Exception
     */
    @POST
    @Path("/processEngineLoad/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> processEngineLoad(Muti1Bean<String> bean) throws Exception
    {
        ResponseMsg<Void> res=new ResponseMsg();
        // Passes the string straight to the engine's advance service load method with no service
        // layer in between; any engine exception propagates out of the endpoint.
        processEngine.getAdvanceService().load(bean.getDto1());
        return res;
    }

    /**
     * 级联删除流程部署
     * @param bean
     * @throws Exception
     */
    @POST
    @Path("/processEngineDeleteDeploymentCascade/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> processEngineDeleteDeploymentCascade(Muti1Bean<String> bean) throws Exception
    {
        ResponseMsg<Void> res=new ResponseMsg();
        // Calls the repository service's deleteDeploymentCascade with dto1 directly; this path
        // never calls isDeleteProcessDefinitionById, so a client that wants that check must make
        // it first.
        processEngine.getRepositoryService().deleteDeploymentCascade(bean.getDto1());
        return res;
    }

    /**
     * 启动或暂停流程模板
     * @param bean-(string,string)
     * @throws Exception
     */
    @POST
    @Path("/processEngineStartOrSuspendedProcessTemplate/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Muti2Bean<String,List<BpmProcessTaskNode>>> processEngineStartOrSuspendedProcessTemplate(Muti2Bean<String,String> bean)
            throws Exception
    {
        ResponseMsg<Muti2Bean<String,List<BpmProcessTaskNode>>> res=new ResponseMsg();
        // Differs from startOrSuspendedProcessTemplate in its result: the service returns a pair
        // of a string and a list of task nodes, and that pair is sent back whole as the response
        // body.
        res.setResponseBody(service.processEngineStartOrSuspendedProcessTemplate(bean.getDto1(),bean.getDto2()));
        return res;
    }

    /**
     * 获取表单安全信息
     * @param bean-(string,string)
     * @return List<FormSecurity>
     * @throws Exception
     */
    @POST
    @Path("/getProcessJspFormSecret/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<FormSecurity>> getProcessJspFormSecret(Muti2Bean<String,String> bean) throws Exception
    {
        ResponseMsg<List<FormSecurity>> res=new ResponseMsg();
        // The two strings reach the service in dto order, and the list it builds is returned
        // unchanged.
        res.setResponseBody(service.getProcessJspFormSecret(bean.getDto1(),bean.getDto2()));
        return res;
    }

    /**
     * 禁止或允许手动发起
     * @param bean-(string,string)
     * @return Boolean
     * @throws Exception
     *
     */
    @POST
    @Path("/forbidOrPermitManualStart/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> forbidOrPermitManualStart(Muti2Bean<String,String> bean) throws Exception
    {
        ResponseMsg<Boolean> res=new ResponseMsg();
        // Both strings go to the service in order, and its Boolean result is passed back without
        // interpretation.
        res.setResponseBody(service.forbidOrPermitManualStart(bean.getDto1(),bean.getDto2()));
        return res;
    }
    /**
     * 修改流程所属目录
     * @param bean-(string,string,string)
     * @throws Exception
     * @return boolean
     */
    @POST
    @Path("/changeProcessCatalog/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> changeProcessCatalog(Muti3Bean<String,String,String> bean) throws Exception
    {
        ResponseMsg<Boolean> res=new ResponseMsg();
        // The three strings are forwarded in dto1, dto2, dto3 order; nothing here checks that the
        // target catalog exists before the service runs.
        res.setResponseBody(service.changeProcessCatalog(bean.getDto1(),bean.getDto2(),bean.getDto3()));
        return res;
    }

}
