/*
 * Exposes the ProcessEngineWS SOAP endpoint as a Spring bean. The @WebService annotation binds it
 * to that interface and service name. Each operation forwards its arguments to BpmOperateService
 * for changes or to BpmDisplayService for reads, and returns their results unchanged.
 * getCharacterTracks is the one operation with its own logic: it converts engine Track objects
 * into TrackVo transfer objects with formatted times. The services are injected into fields, so
 * the operations that use them work only when the class is a Spring-managed bean.
 */
package ixrano.platform6.bpm.web.ws.server;

import ixrano.platform6.api.bpmbusiness.vo.BpmContent;
import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.vo.TrackVo;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.web.service.BpmDisplayService;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 描述：</br>
 * 流程引擎WebService接口实现
 * <p>
 *
 */
@Component("processEngineWSImpl")
@WebService(endpointInterface = "ixrano.platform6.bpm.web.ws.server.ProcessEngineWS",
    serviceName = "ProcessEngineWS")
public class ProcessEngineWSImpl implements ProcessEngineWS {

    @Autowired
    private ProcessEngineImpl processEngine;

    @Autowired
    private BpmDisplayService bpmDisplayServiceS;

    @Autowired
    private BpmOperateService bpmOperateServiceS;

    public ProcessEngineWSImpl() {

    }

    @Override
    public String sayHi(String text) {
        return "Hello " + text;
    }


    @Override
    public String startProcessInstanceById(String processDefinitionId, String formCode, String startUserId, String startDeptId, Map<String, Object> variables) {

        return bpmOperateServiceS.startProcessInstanceById(processDefinitionId, formCode, startUserId, startDeptId, variables);
    }

    @Override
    public Map<String, Object> endProcessInstance(String executionId, String userId, String message) {
        return bpmOperateServiceS.endProcessInstance(executionId, userId, message);
    }

    /**
     * The interface names the second parameter version; here it is received as executionId and
     * passed on as the execution id.
     */
    @Override
    public BpmContent getBpmContent(String processInstanceId, String executionId) throws Exception {
        return bpmDisplayServiceS.getBpmContent(processInstanceId, executionId);
    }

    @Override
    public List<TrackVo> getCharacterTracks(String processInstanceId) throws Exception {
        List<TrackVo> lsv = new ArrayList<TrackVo>();
        List<Track> tls = bpmDisplayServiceS.getCharacterTracks(processInstanceId);
        // Builds one TrackVo per Track, keeping the order; an empty list gives an empty result.
        for (int i = 0; i < tls.size(); i++) {
            Track t = tls.get(i);
            TrackVo vo = new TrackVo();
            // PropertyUtils.copyProperties(dest, orig) copies each same-named property that the
            // Track can read and the TrackVo can write, with no type conversion.
            PropertyUtils.copyProperties(vo, t);
            // Adds string copies of the into, open and end times through ComUtil.Time2String, and
            // leaves the original time properties set.
            vo.setiTime(ComUtil.Time2String(vo.getIntoTime()));
            vo.setoTime(ComUtil.Time2String(vo.getOpenTime()));
            vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
            lsv.add(vo);
        }
        return lsv;
    }

    @Override
    public List<HistoryTaskVo> getTodos(int maxRecord, String userId) throws Exception{
        return bpmDisplayServiceS.getTodos(maxRecord, userId);
    }

    @Override
    public Map<String, Object> getTodosByPage(int pageNo, int pageSize, Map<String, Object> map) throws Exception{
        // Calls the three-argument getTodos overload of the display service, not the two-argument
        // one that getTodos above uses.
        return bpmDisplayServiceS.getTodos(pageNo, pageSize, map);
    }
    @Override
    public String createTodo(String userId,String priority,String taskType,String id,String title,String formUrl,String taskSendDept,String taskSendUser,String appId){
        return bpmOperateServiceS.createTodo(userId,priority,taskType,id,title,formUrl,taskSendDept,taskSendUser,appId);
    }

    @Override
    public String finishTodo(String dbid,String entryId){
        // Closes the to-do through the service's admin variant, adminFinishTodo.
        return bpmOperateServiceS.adminFinishTodo(dbid,entryId);
    }

    @Override
    public void deleteProcessInstanceByFormId(String formId) throws Exception {
        this.bpmOperateServiceS.deleteProcessInstanceByFormId(formId);
    }

    @Override
    public void deleteProcessInstanceCascade(String processInstanceId) throws Exception {
        this.bpmOperateServiceS.deleteProcessInstanceCascade(processInstanceId);
    }
}
