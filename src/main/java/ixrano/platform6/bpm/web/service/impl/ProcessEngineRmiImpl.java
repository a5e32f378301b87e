/*
 * Implements the remote process-engine interface as a façade that holds no state besides its
 * injected beans. Each call goes to the display or operate service, the reform service, a loader,
 * the engine's tool service or the display REST resource. Arguments are reordered to the target's
 * parameter order, and target parameters with no counterpart get null. REST answers are unwrapped
 * from their ResponseMsg, and paged queries become the resource's firstResult/maxResults map.
 * Assignee maps are recast to the MembershipImpl form the services take. Targets that throw
 * checked exceptions run through call().
 */
package ixrano.platform6.bpm.web.service.impl;

import ixrano.platform6.api.bpmbusiness.vo.BpmContent;
import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmForm;
import ixrano.platform6.bpm.api.SelectPerson;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Membership;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.loader.BpmButtonsLoaderI;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.rmi.ProcessEngineRmi;
import ixrano.platform6.bpm.api.vo.BpmCatalogVo;
import ixrano.platform6.bpm.api.vo.FormSecurityVo;
import ixrano.platform6.bpm.api.vo.HistoryActivityVo;
import ixrano.platform6.bpm.api.vo.ProcessDefInfoVo;
import ixrano.platform6.bpm.api.vo.TaskVo;
import ixrano.platform6.bpm.api.vo.TrackVo;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.bpmreform.domain.ProcessInfo;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetFormSecurityByProcessDefIdAndActName;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.web.rest.BpmDisplayRest;
import ixrano.platform6.bpm.web.service.BpmDisplayService;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 流程引擎Rmi实现: each method calls the service method of the same name, or the display resource
 * where the job is done there. An argument goes to the parameter of the same meaning; the others
 * fill the parameters left in the order the resource of the same job takes them (processDefId
 * stands for the instance where the job takes no definition), and parameters still left get null.
 */
@Service
public class ProcessEngineRmiImpl implements ProcessEngineRmi {

    /**
     * The concrete engine, used for its tool service and for running a command directly through
     * execute.
     */
    @Autowired
    private ProcessEngineImpl processEngine;

    @Autowired
    private BpmDisplayService bpmDisplayServiceS;

    @Autowired
    private BpmOperateService bpmOperateServiceS;

    @Autowired
    private BpmReformService bpmReformService;

    @Autowired
    private BpmButtonsLoaderI bpmButtonsLoader;

    @Autowired
    private BpmLoader bpmLoader;

    @Autowired
    private BpmDisplayRest bpmDisplayRest;

    @Override
    public String finishTodo(String taskId) {
        // The operate service's second parameter has no counterpart here and gets null.
        return bpmOperateServiceS.finishTodo(taskId, null);
    }

    @Override
    public Map<String, Object> getTodos(int pageNo, int pageSize, Map params) {
        // Wrapped in call(), so a checked failure of the service reaches the remote caller as a
        // BpmException.
        return call(() -> bpmDisplayServiceS.getTodos(pageNo, pageSize, params));
    }

    @Override
    public Map<String, Object> getFinishTodos(int pageNo, int pageSize, Map params) {
        return call(() -> bpmDisplayServiceS.getFinishTodos(pageNo, pageSize, params));
    }

    @Override
    public String rmiTest(String method) {
        // Echoes the argument behind a fixed prefix without touching the engine, so it only checks
        // that the remote link works.
        return "你好：" + method;
    }

    @Override
    public String startProcessInstanceById(String modelId, String pageId, String formData, String userId, Map<String, Object> variableParam) {
        // The service takes userId before formData, so these two swap places relative to this
        // method's signature.
        return bpmOperateServiceS.startProcessInstanceById(modelId, pageId, userId, formData, variableParam);
    }

    @Override
    public List<ButtonVo> getOperateRights(String taskId, String processDefinitionId, String activityId, String userId) {
        // The service takes definition, activity, task and user in that order, so taskId moves
        // from first to third.
        return call(() -> bpmDisplayServiceS.getOperateRights(processDefinitionId, activityId, taskId, userId));
    }

    @Override
    public BpmContent getBpmContent(String taskId, String userId) {
        return call(() -> bpmDisplayServiceS.getBpmContent(taskId, userId));
    }

    @Override
    public String sign(String taskId, String userId, String content, String userName) {
        // The service takes content, userName, userId, taskId, which is nearly the reverse of this
        // signature.
        return bpmOperateServiceS.sign(content, userName, userId, taskId);
    }

    @Override
    public boolean isNextSplitActivity(String processDefId, String activityName, String taskId) {
        return processEngine.getBpmToolService().isNextSplitActivity(processDefId, activityName, taskId);
    }

    @Override
    public Map<String, Activity> getNextTaskActivity(String processDefId, String activityName, String taskId) {
        return processEngine.getBpmToolService().getNextTaskActivity(processDefId, activityName, taskId);
    }

    @Override
    public Map<String, Object> getHistoryActivityTrack(String processInstanceId, int pageNo, int pageSize) {
        // The paged form builds the resource's query map with page() and returns the body of its
        // answer, a map holding one page.
        return bpmDisplayRest.getHistoryActivityTrack(page(processInstanceId, pageNo, pageSize)).getResponseBody();
    }

    @Override
    public List<HistoryActivityVo> getHistoryActivityTrack(String processInstanceId) {
        // The unpaged overload returns the resource's whole list body for the instance.
        return bpmDisplayRest.getHistoryActivityTrack(processInstanceId).getResponseBody();
    }

    @Override
    public List<TrackVo> getCharacterTracks(String processInstId) {
        return bpmDisplayRest.getCharacterTracks(processInstId).getResponseBody();
    }

    @Override
    public Map<String, Object> getCharacterTracks(String processInstId, int pageNo, int pageSize) {
        // Paged like the history track, but wrapped in call() because this resource method throws
        // a checked exception.
        return call(() -> bpmDisplayRest.getCharacterTracks(page(processInstId, pageNo, pageSize)).getResponseBody());
    }

    @Override
    public byte[] getFigureTrack(String processInstId) {
        // The service's result is turned into bytes with toByteArray so the picture crosses the
        // remote boundary as a plain array.
        return call(() -> bpmDisplayServiceS.getFigureTrack(processInstId).toByteArray());
    }

    @Override
    public Map<String, List<String>> getGraphTrackCoordinate(String processInstId) {
        return processEngine.getBpmToolService().getGraphTrackCoordinate(processInstId);
    }

    @Override
    public Map<String, Map<String, Object>> getCoordinate(String processInstId) {
        return processEngine.getBpmToolService().getCoordinate(processInstId);
    }

    @Override
    public Map<String, Map<String, List<User>>> GetForeachExecution(String processInstId) {
        return processEngine.getBpmToolService().GetForeachExecution(processInstId);
    }

    @Override
    public String completeTask(String taskId, String userId, String content, String userName, Map<String, List<Membership>> taskAssignee,
            Map<String, List<WorkHandUsers>> taskHandUsers, Map<String, Object> map, String processDefId, String pageId) {
        // a copy of the assignee map, as the REST resource hands the service (none: an empty one)
        Map<String, List<MembershipImpl>> assignees = new HashMap<String, List<MembershipImpl>>();
        if (taskAssignee != null) {
            assignees.putAll(memberships(taskAssignee));
        }
        // The given content fills the eighth parameter, null the ninth, and processDefId comes
        // last.
        return bpmOperateServiceS.completeTask(taskId, userId, userName, pageId, assignees, taskHandUsers, map, content, null,
                processDefId);
    }

    @Override
    public String signalState(String taskId, String direction, Map<String, Object> variables) {
        return bpmOperateServiceS.signalState(taskId, direction, variables);
    }

    @Override
    public String doJump(String processInstanceId, String userId, String toActivityId, Map<String, List<Membership>> taskAssignee,
            List<WorkHandUsers> taskHandUsers, String content, String userName, Map<String, Object> variables, String pageId, String processDefId) {
        // The service takes userName second and userId ninth. The unchecked recast passes
        // taskAssignee on as is, so a null map stays null here, unlike completeTask which
        // substitutes an empty one.
        return bpmOperateServiceS.doJump(processInstanceId, userName, toActivityId, memberships(taskAssignee), taskHandUsers, content, pageId,
                variables, userId, processDefId);
    }

    @Override
    public String doJump(String processInstanceId, String userId, Map<String, Object> variables) {
        // The short overload passes its three arguments straight through in the same order.
        return bpmOperateServiceS.doJump(processInstanceId, userId, variables);
    }

    @Override
    public String rejectToFirstAct(String taskId, Map<String, List<Membership>> taskAssignee, List<WorkHandUsers> taskHandUsers,
            String content, String userName, String processDefId, String processInstanceId) {
        // null fills the slot before processInstanceId, the parameter this signature has no
        // counterpart for.
        return bpmOperateServiceS.rejectToFirstAct(taskId, memberships(taskAssignee), taskHandUsers, content, userName, processDefId, null,
                processInstanceId);
    }

    @Override
    public String rejectToPrevAct(String taskId, Map<String, List<Membership>> taskAssignee, List<WorkHandUsers> taskHandUsers,
            String content, String userName, String processDefId, String processInstanceId) {
        // Of the three reject/withdraw calls, only this one goes through call(), since only this
        // service method throws a checked exception.
        return call(() -> bpmOperateServiceS.rejectToPrevAct(taskId, memberships(taskAssignee), taskHandUsers, content, userName,
                processDefId, null, processInstanceId));
    }

    @Override
    public String withdrawCurrAct(String taskId, Map<String, List<Membership>> taskAssignee, List<WorkHandUsers> taskHandUsers,
            String content, String userName, Map<String, Object> variables, String processDefId, String processInstanceId) {
        return bpmOperateServiceS.withdrawCurrAct(taskId, memberships(taskAssignee), taskHandUsers, content, userName, variables,
                processDefId, null, processInstanceId);
    }

    @Override
    public Map<String, Object> withdrawActAssignee(String taskId, List<String> userIds, String content, String userName,
            Map<String, Object> variables, String groupId, String processInstanceId) {
        // Same layout as the other withdraw: null fills the parameter before processInstanceId.
        return bpmOperateServiceS.withdrawActAssignee(taskId, userIds, content, userName, variables, groupId, null, processInstanceId);
    }

    @Override
    public Map<String, Object> supplementAssignee(String taskId, Map<String, List<Membership>> taskAssignee, List<WorkHandUsers> taskHandUsers,
            String content, String userName, Map<String, Object> variables, String processDefId, String processInstanceId) {
        return bpmOperateServiceS.supplementAssignee(taskId, memberships(taskAssignee), taskHandUsers, content, userName, variables,
                processDefId, null, processInstanceId);
    }

    @Override
    public Map<String, Object> transmit(String taskId, String content, String userName, String processDefId,
            Map<String, List<MembershipImpl>> taskAssignee, List<WorkHandUsers> taskHandUsers, String processInstanceId, String taskNums,
            Map<String, Object> variables, String actTableName, String paramJson) {
        // taskAssignee already has the MembershipImpl type, so no recast is needed;
        // processInstanceId moves to the front of the service's list.
        return bpmOperateServiceS.transmit(processInstanceId, taskId, userName, processDefId, taskAssignee, taskHandUsers, content, taskNums,
                variables, actTableName, paramJson);
    }

    @Override
    public Map<String, Object> supersede(String taskId, String content, String userName, List<WorkHandUsers> taskHandUsers,
            String processDefId, String processInstanceId, Map<String, Object> variables, String processInstanceId1, String taskDef) {
        // processInstanceId1 fills the sixth parameter and processInstanceId the last, with null
        // between taskDef and it.
        return bpmOperateServiceS.supersede(taskId, userName, processDefId, taskHandUsers, content, processInstanceId1, variables, taskDef,
                null, processInstanceId);
    }

    @Override
    public Map<String, Object> reader(String taskId, String content, String userName, String processDefId, List<String> taskReaders,
            List<WorkHandUsers> taskHandUsers, Map<String, Object> variables, String processInstanceId, String userId) {
        // processInstanceId moves to the front, userId to eighth place and processDefId to the
        // end.
        return bpmOperateServiceS.reader(processInstanceId, taskId, content, userName, taskReaders, taskHandUsers, variables, userId,
                processDefId);
    }

    @Override
    public String writeIdea(String taskId, String content, String username, String userId) {
        // The service takes userId and username before taskId and content.
        return bpmOperateServiceS.writeIdea(userId, username, taskId, content);
    }

    @Override
    public Map<String, Object> endProcessInstance(String processInstanceId, String userName) {
        // The service's third parameter gets null.
        return bpmOperateServiceS.endProcessInstance(processInstanceId, userName, null);
    }

    @Override
    public Map<String, Object> suspend(String processInstanceId) {
        return bpmOperateServiceS.suspend(processInstanceId);
    }

    @Override
    public Map<String, Object> resume(String processInstanceId) {
        return bpmOperateServiceS.resume(processInstanceId);
    }

    @Override
    public void updateTrackIdea(List<TrackVo> update) {
        // Casting null to String fixes its static type, which decides which updateTrackIdea is
        // chosen if several accept null in that position.
        bpmDisplayRest.updateTrackIdea(update, (String) null);
    }

    @Override
    public List<ProcessDefInfoVo> findProcessDefinitionByFormCode(String pageId, String userId) {
        // Passes a fresh empty variable map, so the three-argument form never gets null variables
        // from this path.
        return findProcessDefinitionByFormCode(pageId, userId, new HashMap<String, Object>());
    }

    /** as the resource, not an administrator, in the org identity of the caller's session */
    @Override
    public List<ProcessDefInfoVo> findProcessDefinitionByFormCode(String pageId, String userId, Map<String, Object> variables) {
        Muti5Bean<String, String, Map<String, Object>, Boolean, String> bean = new Muti5Bean<String, String, Map<String, Object>, Boolean, String>();
        bean.setDto1(pageId);
        bean.setDto2(userId);
        bean.setDto3(variables);
        bean.setDto4(false);
        bean.setDto5(SessionHelper.getCurrentOrgIdentity());
        // body() turns an empty answer of the resource into null instead of failing on it.
        return body(bpmDisplayRest.findProcessDefinitionByFormCode(bean));
    }

    /** No service or resource of this program gives a URL by form page and activity. */
    @Override
    public String getProcessUrl(String pageId, String activityId) {
        // Always throws, so a remote caller gets an UnsupportedOperationException rather than a
        // silent null.
        throw new UnsupportedOperationException("getProcessUrl: no service of the BPM engine serves it");
    }

    @Override
    public String getProcessDefinitionIdByProcessInstanceId(String processInstanceId) {
        return bpmDisplayRest.getProcessDefinitionIdByProcessInstanceId(processInstanceId).getResponseBody();
    }

    @Override
    public TaskVo getTaskByTaskId(String taskId) {
        return body(bpmDisplayRest.getTaskByTaskId(taskId));
    }

    @Override
    public List<FormSecurityVo> getFormSecurityByProcessDefIdAndActName(String processDefId, String activityName) {
        // Runs the command on the engine directly instead of through a service, and returns the
        // list the command yields.
        return processEngine.execute(new GetFormSecurityByProcessDefIdAndActName(processDefId, activityName));
    }

    @Override
    public List<HistoryTaskVo> getHistoryTaskByProcessInstanceId(String processInstanceId) {
        return body(bpmDisplayRest.getHistoryTaskByProcessInstanceId(processInstanceId));
    }

    @Override
    public String getExecutionStateByTaskId(String taskId) {
        return body(bpmDisplayRest.getExecutionStateByTaskId(taskId));
    }

    @Override
    public String getTaskUrl(String taskId, String url) {
        return bpmOperateServiceS.getTaskUrl(taskId, url);
    }

    @Override
    public String getNextId() {
        // The id comes from the tool service's database id sequence.
        return processEngine.getBpmToolService().getNextDbId();
    }

    /** the definitions of the catalogs' start list, in the org identity of the caller's session */
    @Override
    public List<ProcessDefInfoVo> getProcessStartList(String userId) {
        // The reform service returns a two-level list of catalogs whose children are the startable
        // definitions. Only the children are copied out, in catalog order: catalogs [X: A, B] and
        // [Y: C] give A, B, C.
        List<ProcessInfo> catalogs = call(() -> bpmReformService.getProcessStartList(userId, SessionHelper.getCurrentOrgIdentity()));
        List<ProcessDefInfoVo> result = new ArrayList<ProcessDefInfoVo>();
        for (ProcessInfo catalog : catalogs) {
            for (ProcessInfo process : catalog.getChildren()) {
                ProcessDefInfoVo vo = new ProcessDefInfoVo();
                vo.setDbid(process.getPdId());
                vo.setKey(process.getKey());
                vo.setName(process.getName());
                // Integer.parseInt throws NumberFormatException on a null or non-numeric version,
                // which aborts the whole list.
                vo.setVersion(Integer.parseInt(process.getVersion()));
                vo.setDeploymentId(process.getDeploymentId());
                vo.setType(process.getType());
                result.add(vo);
            }
        }
        return result;
    }

    @Override
    public BpmCatalogVo getBpmCatalogTree() {
        return bpmButtonsLoader.getBpmCatalogTree();
    }

    @Override
    public List<BpmCatalogVo> getBpmCatalogList() {
        return bpmButtonsLoader.getAllBpmCatalog();
    }

    /** as the resource of the same name: the loader of the same name reads a cache filled at start only */
    @Override
    public List<String> getProcessByCatalogId(String catalogId) {
        // Reads the loader's cache, so it reflects the catalogs as they were when that cache was
        // filled.
        return bpmLoader.getSubKeys(catalogId);
    }

    @Override
    public BpmForm getProcessStarForm(String slfId) {
        return processEngine.getBpmToolService().getProcessStartForm(slfId);
    }

    @Override
    public List<HistoryTask> getProcessDetailParameter(String processId, String uniqueId) {
        // The service's third parameter gets null.
        return bpmDisplayServiceS.getProcessDetailParameter(processId, uniqueId, null);
    }

    @Override
    public List<HistoryTask> getAllHistoryTaskByFormIds(String uniqueId, String formId) {
        // The service takes formId before uniqueId, the reverse of this signature.
        return bpmOperateServiceS.getAllHistoryTaskByFormIds(formId, uniqueId);
    }

    @Override
    public Map<String, Object> getProcessEntryListByPage(int currentNo, int pageSize, Map<String, String> params) throws Exception {
        return bpmDisplayServiceS.getProcessEntryListByPage(currentNo, pageSize, params);
    }

    @Override
    public Map<String, Object> getTodoInstanceListByPage(int currentNo, int pageSize, Map<String, String> params) throws Exception {
        return bpmDisplayServiceS.getTodoInstanceListByPage(currentNo, pageSize, params);
    }

    @Override
    public List<Map<String, String>> getProcessPersonalPerformance(String userId) {
        return bpmDisplayServiceS.getProcessPersonalPerformance(userId);
    }

    @Override
    public Map<String, String> setTodoAsFocusedTask(String taskId) {
        // The service's two trailing parameters get null.
        return bpmOperateServiceS.setTodoAsFocusedTask(taskId, null, null);
    }

    @Override
    public Map<String, String> cancelTodoAsFocusedTask(String taskId) {
        return bpmOperateServiceS.cancelTodoAsFocusedTask(taskId);
    }

    @Override
    public Map<String, Object> getFocusedTask(int pageNo, int pageSize, Map params) {
        return call(() -> bpmDisplayServiceS.getFocusedTask(pageNo, pageSize, params));
    }

    @Override
    public void saveUserDefined(String userDefinedId, String stepId, String value) {
        bpmOperateServiceS.saveUserDefined(userDefinedId, stepId, value);
    }

    @Override
    public List<SelectPerson> getUserDefinedByStepIdAndProcessInstanceId(String stepId, String processInstanceId) {
        // The service takes processInstanceId before stepId.
        return bpmOperateServiceS.getUserDefinedByStepIdAndProcessInstanceId(processInstanceId, stepId);
    }

    @Override
    public boolean validateDestActiviity(String pdId, String pageId, String userId) {
        return bpmOperateServiceS.validateDestActiviity(pdId, pageId, userId);
    }

    /** the resource's paging: from the first row of the page, pageSize rows */
    private static Map<String, Object> page(String processInstanceId, int pageNo, int pageSize) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("processInstanceId", processInstanceId);
        // pageNo counts from 1. For example, pageNo 3 with pageSize 10 gives firstResult 20 and
        // maxResults 10, while pageNo 1 starts at row 0.
        map.put("firstResult", (pageNo - 1) * pageSize);
        map.put("maxResults", pageSize);
        return map;
    }

    /** the body of a resource's answer; the resources answer null where they find nothing */
    private static <T> T body(ResponseMsg<T> msg) {
        // A null answer gives null instead of a NullPointerException, and a non-null answer gives
        // its body, which may itself be null.
        return msg == null ? null : msg.getResponseBody();
    }

    /** the assignees as the services take them (memberships are MembershipImpl) */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Map<String, List<MembershipImpl>> memberships(Map<String, List<Membership>> assignees) {
        // The raw cast neither copies nor checks: the same map object is handed on and null stays
        // null. An element that is not a MembershipImpl fails with ClassCastException only when a
        // consumer reads it as one.
        return (Map) assignees;
    }

    /** runs a service call whose checked exception this interface does not declare */
    private static <T> T call(Callable<T> job) {
        try {
            return job.call();
        } catch (RuntimeException e) {
            // Runtime exceptions, BpmException included, pass through unchanged, so their type and
            // message reach the caller as they were.
            throw e;
        } catch (Exception e) {
            // Only checked exceptions are wrapped, since BpmException can be thrown without a
            // throws clause and so must be unchecked.
            throw new BpmException(e);
        }
    }
}
