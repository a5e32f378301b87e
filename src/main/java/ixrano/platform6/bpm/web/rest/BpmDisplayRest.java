package ixrano.platform6.bpm.web.rest;

import ixrano.platform6.api.bpmbusiness.vo.BpmContent;
import ixrano.platform6.api.bpmbusiness.vo.BpmFormImpl;
import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.api.model.TransitionVo;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.api.vo.HistoryActivityVo;
import ixrano.platform6.bpm.api.vo.ProcessDefInfoVo;
import ixrano.platform6.bpm.api.vo.TaskVo;
import ixrano.platform6.bpm.api.vo.TrackVo;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.BpmHistProcinst;
import ixrano.platform6.bpm.ext.domain.BpmHistTask;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskConstants;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.web.service.BpmDisplayService;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.bpm.web.task.BpmCallableGetButtonTask;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.core.threadPool.BpmBatchExecutorManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;
import org.jboss.resteasy.util.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered both as a RESTEasy controller and as a JAX-RS root resource. It keeps no per-request
 * state, so each method works only from its arguments and the injected collaborators.
 */
@RestEasyController
@Path("/api/bpm/bpmengine/bpmDisplay")
public class BpmDisplayRest {

    /**
     * Service behind most list, permission, diagram and definition lookups. The batch button
     * endpoint also passes it to every worker task it creates.
     */
    @Autowired
    private BpmDisplayService bpmDisplayServiceS;

    /**
     * Engine facade. Its history, task, execution, repository, tool and advance services are
     * called directly for tracks, tasks, transitions, coordinates and signing.
     */
    @Autowired
    private ProcessEngineImpl processEngine;

    /**
     * In this class it is called only to build a task URL.
     */
    @Autowired
    private BpmOperateService bpmOperateServiceS;

    /**
     * Runs the raw SQL over the numbered history-task tables and the HQL lookup of
     * BpmHistProcinst. It is marked required, so Spring fails the injection if no such bean
     * exists.
     */
    @Autowired(required=true)
    private CommonHibernateDao2 commonHibernateDao;

    @Autowired
    private SysUserAPI sysUserAPI;

    /**
     * Supplies the catalog tree and the process keys stored under a catalog.
     */
    @Autowired
    private BpmLoader bpmLoader;

    /**
     * 获得bpm内容
     *
     * @param map
     * @return
     */
    @POST
    @Path("/getBpmContent/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<BpmContent> getBpmContent(Map<String, Object> map) throws Exception {
        // Both ids are read as plain strings and passed through unchanged. A missing key reaches
        // the service as null.
        String processInstanceId = (String) map.get("processInstanceId");
        String executionId = (String) map.get("executionId");

        ResponseMsg<BpmContent> responseMsg = new ResponseMsg<BpmContent>();

        responseMsg.setResponseBody(bpmDisplayServiceS.getBpmContent(processInstanceId, executionId));

        return responseMsg;
    }


    /**
     * 返回用户待办事项的列表
     *
     * @param map
     * @return
     */
   @POST
    @Path("/getTodos2/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<HistoryTaskVo>> getTodos2(Map<String, Object> map) throws Exception {
        // The cast unboxes the JSON number, so a missing maxRecord fails here before the service
        // is called.
        int maxRecord = (int) map.get("maxRecord");
        String userId = (String) map.get("userId");

        ResponseMsg<List<HistoryTaskVo>> responseMsg = new ResponseMsg<List<HistoryTaskVo>>();

        responseMsg.setResponseBody(bpmDisplayServiceS.getTodos(maxRecord, userId));

        return responseMsg;
    }

    /**
     * 获得操作权限
     *
     * @param map
     * @return
     */
    @POST
    @Path("/getOperateRights/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<ButtonVo>> getOperateRights(Map<String, Object> map) throws Exception {
        // The four values are passed in this fixed order. The service returns the ButtonVo list
        // that becomes the body.
        String processInstanceId = (String) map.get("processInstanceId");
        String executionId = (String) map.get("executionId");
        String taskId = (String) map.get("taskId");
        String userId = (String) map.get("userId");

        ResponseMsg<List<ButtonVo>> responseMsg = new ResponseMsg<List<ButtonVo>>();
        responseMsg.setResponseBody(bpmDisplayServiceS.getOperateRights(processInstanceId, executionId, taskId, userId));

        return responseMsg;
    }

    /**
     * 批量获取操作权限，通过使用并发,rows中每行取processInstance,executionId,dbid,assignee
     *
     * @param map
     * @return
     * @throws Exception
     */
    @POST
    @Path("/doBatchGetButtons/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, List<ButtonVo>>> getOperateRightsInBatch(Map<String, Object> map) throws Exception {

        ResponseMsg<Map<String, List<ButtonVo>>> responseMsg = new ResponseMsg<Map<String, List<ButtonVo>>>();

        //获得操作权限
        List<ButtonVo> buttonVos = new ArrayList<>();
        Map<String, List<ButtonVo>> resultMap = new HashMap<>();
        List<Future<Map<String, List<ButtonVo>>>> pools = new ArrayList<>();
        // The request must contain rows. Each row supplies processInstance, executionId, dbid and
        // assignee for one task, and one worker is submitted per row.
        List<Map<String, Object>> taskList = (List<Map<String, Object>>) map.get("rows");

        long ttime1 = System.currentTimeMillis();
        // The completion service wraps the shared executor, so results are taken in the order the
        // workers finish rather than the order they were submitted. The shared semaphore is passed
        // to every worker together with the service.
        CompletionService<Map<String, List<ButtonVo>>> completionService = new ExecutorCompletionService<>(BpmBatchExecutorManager.getExecutorService());
        Semaphore semaphore = BpmBatchExecutorManager.getSemaphore();

        for (Map tempMap : taskList) {
            Callable<Map<String, List<ButtonVo>>> task = new BpmCallableGetButtonTask(
                    bpmDisplayServiceS,
                    semaphore,
                    (String) tempMap.get("processInstance"),
                    (String) tempMap.get("executionId"),
                    (String) tempMap.get("dbid"),
                    (String) tempMap.get("assignee"));
            completionService.submit(task);
        }
        Future<Map<String, List<ButtonVo>>> rst = null;
        // The loop takes exactly as many results as rows were submitted, so it blocks until every
        // worker has finished. The loop variable only counts. Each worker's map is merged into one
        // result, so if two workers return the same key, the worker that finished later wins.
        for (Map tempMap : taskList) {
            rst = completionService.take();
            // get rethrows a worker failure wrapped in ExecutionException. That aborts the whole
            // request, and the results still pending are never taken.
            Map<String, List<ButtonVo>> buttonMap = rst.get();
            resultMap.putAll(buttonMap);
        }
        long ttime2 = System.currentTimeMillis();

        responseMsg.setResponseBody(resultMap);
        return responseMsg;
    }

    /**
     * 分页返回流转记录
     *
     * @param map1
     * @return
     */
    @POST
    @Path("/getCharacterTracks/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Object>> getCharacterTracks(Map<String, Object> map1) throws Exception {

        String processInstanceId = (String)map1.get("processInstanceId");
        // firstResult is a zero-based offset into the grouped list and maxResults is the page
        // size. Both are unboxed, so both must be present as integers.
        int firstResult = (int)map1.get("firstResult");
        int maxResults = (int)map1.get("maxResults");

        // Opens a shard record for this instance. The success path closes it at the end, and the
        // exception path closes it before rethrowing.
        ShardRecorder.getInstance().startRecord(processInstanceId, "getCharacterTracks",
                this.getClass().getName());

        List<TrackVo> tvols = new ArrayList<TrackVo>();
        Map<String, Object> map = new HashMap<String, Object> ();
        int total = 0;
        try {
            // Loads every track of the instance in intoTime order. Grouping and paging happen in
            // memory below, so the whole history is read even when only one page is returned.
            List<Track> ls = processEngine.getHistoryService().createHistoryTrackQuery()
                    .processInstanceId(processInstanceId).orderAsc("intoTime").list();
            if(ls!=null){
                Map<String, List<Track>> tmap = new TreeMap<String, List<Track>>();
                List<Track> tls = new ArrayList<Track>();
                for (int i = 0; i < ls.size(); i++) {
                    Track t = ls.get(i);

                    String displaystyle = ComUtil.replaceNull2Space(t.getDisplayStyle());
                    String actiname = ComUtil.replaceNull2Space(t.getCurrentActiveName());
                    String assigneeId = ComUtil.replaceNull2Space(t.getAssigneeId());

                    // Tracks are grouped by activity name and assignee id joined with an
                    // underscore. For example, activity "Approve" and assignee "u1" give the key
                    // "Approve_u1".
                    String key = actiname + "_" + assigneeId;

                    if (tmap.containsKey(key)) {
                        // When the key has been seen before and the new track's style is
                        // IDEA_STYLE_COVER, the new track can only replace the whole group. Any
                        // other style simply appends the track. The first track of a key always
                        // starts its group, whatever its style.
                        if (displaystyle.equals(ParseConstant.IDEA_STYLE_COVER)) {
                            List<Track> l = tmap.get(key);
                            if (l != null && !l.isEmpty()) {
                                Track d = l.get(0);
                                Date time = d.getEndTime();
                                Date endtime = t.getEndTime();
                                if (time != null && endtime != null) {
                                    // Replacement happens only when the group's first track ended
                                    // earlier than the new one. For example, a kept track ending
                                    // 09:00 and a new one ending 10:30 leave just the 10:30 track.
                                    // If either end time is null, the new track is dropped.
                                    if (time.getTime() < endtime.getTime()) {
                                        l.clear();
                                        l.add(t);
                                    }
                                }
                            }
                        } else {
                            tmap.get(key).add(t);
                        }
                    } else {
                        List<Track> lsv = new ArrayList<Track>();
                        lsv.add(t);
                        tmap.put(key, lsv);
                    }
                }
                // The TreeMap yields groups in key order, so the flattened list is not in time
                // order until the sort below.
                for (Map.Entry<String, List<Track>> entry : tmap.entrySet()) {
                    List<Track> l = entry.getValue();
                    tls.addAll(l);
                }
                //排序
                total = tls.size();
                Collections.sort(tls, new Comparator<Track>() {
                    @Override
                    public int compare(Track o1, Track o2) {
                        return ((Track) o1).getIntoTime().compareTo(((Track) o2)
                                .getIntoTime());
                    }
                });
                // The page is cut by index. With 15 tracks, firstResult 10 and maxResults 10, the
                // loop copies indexes 10 to 14. An offset past the end gives an empty rows list
                // while total still reports 15.
                for(int i=firstResult;i<firstResult+maxResults&&i<tls.size();i++){
                    Track t = tls.get(i);
                    TrackVo vo = new TrackVo();
                    // Copies the matching bean properties from the track into the view object. The
                    // formatted time strings and the converted operate and send type texts are
                    // then filled in from those copied values.
                    PropertyUtils.copyProperties(vo, t);

                    vo.setiTime(ComUtil.Time2String(vo.getIntoTime()));
                    vo.setoTime(ComUtil.Time2String(vo.getOpenTime()));
                    vo.seteTime(ComUtil.Time2String(vo.getEndTime()));

                    vo.setOpType(TaskConstants.getOpType(vo.getOperateType()));

                    vo.setSendType(TaskConstants.convertCode2Chinese(vo.getSendType()));
                    tvols.add(vo);
                }
            }
            // The body is a map with two keys: total and rows. rows holds only the current page.
            map.put("total", Integer.parseInt(total+""));
            map.put("rows", tvols);
        } catch (Exception e) {
            ShardRecorder.getInstance().endRecord(this.getClass().getName(),
                    processInstanceId);
            e.printStackTrace();
            throw e;
        }
        ResponseMsg<Map<String, Object>> msg = new ResponseMsg<Map<String, Object>>();
        msg.setResponseBody(map);
        ShardRecorder.getInstance().endRecord(this.getClass().getName(),
                processInstanceId);
        return msg;
    }

    @POST
    @Path("/getFigureTrack/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> getFigureTrack(Map<String, Object> map) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();

        // The service output is turned into a byte array and Base64-encoded, so the image bytes
        // travel inside a JSON string. The id is built by string concatenation, so a missing id is
        // sent as the text "null".
        responseMsg.setResponseBody(Base64.encodeBytes(bpmDisplayServiceS.getFigureTrack(map.get("id") + "").toByteArray()));

        return responseMsg;
    }

    @POST
    @Path("/getFigureTrackByDefid/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> getFigureTrackByDefid(Map<String, Object> map) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();

        // Uses the same Base64 wrapping as getFigureTrack, but the id goes to
        // getFigureTrackByDefid.
        responseMsg.setResponseBody(Base64.encodeBytes(bpmDisplayServiceS.getFigureTrackByDefid(map.get("id") + "").toByteArray()));

        return responseMsg;
    }

    @POST
    @Path("/getProcessXml/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> getProcessXml(Map<String, Object> map) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();

        // The process XML bytes are Base64-encoded as well, so callers must decode the body before
        // parsing it.
        responseMsg.setResponseBody(Base64.encodeBytes(bpmDisplayServiceS.getProcessXml(map.get("id") + "").toByteArray()));

        return responseMsg;
    }

    /**
     * 工作任务中心，查询待办任务列表
     * @param mb 参数列表
     * @return 待办任务列表
     * @throws Exception 异常
     */
    @POST
    @Path("/getTodos/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Object>> getTodos (Muti3Bean<Integer, Integer, Map> mb) throws Exception {

        // Dto1 and Dto2 are unboxed into ints, so null page values throw before the service call.
        // Dto3 carries free-form query conditions that are passed through as they are.
        int pageNo = (int)mb.getDto1();//当前页数
        int pageSize = (int)mb.getDto2();//每页条数
        Map maps = (Map)mb.getDto3();//查询条件

        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();

        responseMsg.setResponseBody(bpmDisplayServiceS.getTodos(pageNo, pageSize, maps));

        return responseMsg;
    }

    /**
     * 工作任务中心，查询待办任务列表(包含草稿)
     * @param mb
     * @return
     * @throws Exception
     */
    @POST
    @Path("/getTodosUnionDraft/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Object>> getTodosUnionDraft (Muti3Bean<Integer, Integer, Map> mb) throws Exception {

        int pageNo = (int)mb.getDto1();//当前页数
        int pageSize = (int)mb.getDto2();//每页条数
        Map maps = (Map)mb.getDto3();//查询条件

        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();

        // Same paging contract as getTodos, but the call is routed to getTodosUnionDraft.
        responseMsg.setResponseBody(bpmDisplayServiceS.getTodosUnionDraft(pageNo, pageSize, maps));

        return responseMsg;
    }

    /**
     * 工作任务中心，查询已办任务列表
     * @param mb 参数列表
     * @return 任务列表
     * @throws Exception 异常
     */
    @POST
    @Path("/getFinishTodos/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Object>> getFinishTodos (Muti3Bean<Integer, Integer, Map> mb) throws Exception {

        int pageNo = (int)mb.getDto1();//当前页数
        int pageSize = (int)mb.getDto2();//每页条数
        Map maps = (Map)mb.getDto3();//查询条件

        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();

        responseMsg.setResponseBody(bpmDisplayServiceS.getTodos(pageNo, pageSize, maps));

        return responseMsg;
    }

    /**
     * 查看用户是否拥有发起流程的权限
     * @param map 参数列表
     * @return 是否拥有权限
     * @throws Exception 异常
     */
    @POST
    @Path("/checkStartProcessRight/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Boolean> checkStartProcessRight(Map<String, Object> map) throws Exception {

        String deployId = (String) map.get("deployId");
        String userId = (String) map.get("userId");

        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();

        // The service answers for a deployment id and a user. Its Boolean becomes the body without
        // further checks.
        responseMsg.setResponseBody(bpmDisplayServiceS.checkStartProcessRight(deployId, userId));

        return responseMsg;
    }

    /**
     * 获得某一流程所有已办明细
     * @param map
     *      参数列表，包括formId    流程编号
     *                 userId    用户编号
     *                 entryId    实例编号
     * @return 已办任务列表
     */
    @POST
    @Path("/getProcessDetailParameter/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    @Transactional
    public ResponseMsg<List<HistoryTask>> getProcessDetailParameter(Map<String, Object> map){
        String formId=(String)map.get("formId");
        String userId=(String)map.get("userId");
        String entryId=(String)map.get("entryId");

        ResponseMsg<List<HistoryTask>> responseMsg = new ResponseMsg<List<HistoryTask>>();
        // A non-empty entryId goes to the service. Otherwise the history tables are scanned
        // directly by form id and, when one is given, by user id. @Transactional gives those DAO
        // queries a transaction to run in.
        if (entryId != null &&!entryId.equals("")){
            responseMsg.setResponseBody(bpmDisplayServiceS.getProcessDetailParameter(entryId,formId,userId));
        } else {
            List<HistoryTask> historyTaskList = new ArrayList<HistoryTask>();
            // Rows come back as Object arrays in the column order of the explicit select list, and
            // convertSqlResultForHistTask reads them by that position.
            List list = (List) queryHistTaskUnionAll(formId, userId, commonHibernateDao);
            convertSqlResultForHistTask(historyTaskList, list);

            responseMsg.setResponseBody(historyTaskList);
        }

        return responseMsg;
    }

    /**
     * 分页获得流程服务条目
     *
     * @param mb 像后台传递的参数
     * @return 流程条目
     * @throws Exception
     */
    @POST
    @Path("/getProcessEntryListByPage/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Object>> getProcessEntryListByPage(Muti3Bean<Integer, Integer, Map> mb) throws Exception {

        int pageNo = (int) mb.getDto1();//当前页数
        int pageSize = (int) mb.getDto2();//每页条数
        Map parameter = (Map) mb.getDto3();//查询条件

        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();

        // The page number, page size and condition map go to the service unchanged, and its map
        // becomes the body.
        responseMsg.setResponseBody(bpmDisplayServiceS.getProcessEntryListByPage(pageNo, pageSize, parameter));

        return responseMsg;
    }

    /**
     * 分页获得流程待办列表
     *
     * @param mb 像后台传递的参数
     * @return 流程列表
     * @throws Exception
     */
    @POST
    @Path("/getTodoInstanceListByPage/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Object>> getTodoInstanceListByPage(Muti3Bean<Integer, Integer, Map> mb) throws Exception {

        int pageNo = (int) mb.getDto1();//当前页数
        int pageSize = (int) mb.getDto2();//每页条数
        Map parameter = (Map) mb.getDto3();//查询条件

        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();

        // Same three-part paging input as getProcessEntryListByPage, routed to
        // getTodoInstanceListByPage.
        responseMsg.setResponseBody(bpmDisplayServiceS.getTodoInstanceListByPage(pageNo, pageSize, parameter));

        return responseMsg;
    }

    /**
     * 获得个人流程办理数据
     *
     * @param map
     *      参数列表，包括userId  用户编号
     * @return 个人流程办理数据
     */
    @POST
    @Path("/getProcessPersonalPerformance/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<Map<String, String>>> getProcessPersonalPerformance(Map<String, Object> map) {
        String userId = (String) map.get("userId");

        ResponseMsg<List<Map<String, String>>> responseMsg = new ResponseMsg<List<Map<String, String>>>();
        // Only userId is read from the map. The list of string maps comes straight from the
        // service.
        responseMsg.setResponseBody(bpmDisplayServiceS.getProcessPersonalPerformance(userId));
        return responseMsg;
    }

    @POST
    @Path("/getFocusedTask/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Object>> getFocusedTask (Muti3Bean<Integer, Integer, Map> mb) throws Exception {

        int pageNo = (int)mb.getDto1();//当前页数
        int pageSize = (int)mb.getDto2();//每页条数
        Map parameter = (Map)mb.getDto3();//查询条件

        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();

        // Same paging input as the other list endpoints, answered by getFocusedTask.
        responseMsg.setResponseBody(bpmDisplayServiceS.getFocusedTask(pageNo, pageSize, parameter));

        return responseMsg;
    }

    /**
     * 通过executionId判断是否这个岗位的最后一个用户执行这个任务
     * @param executionId
     * @return 是或者不是
     */
    @POST
    @Path("/isLastDealUser/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Boolean> isLastDealUser(String executionId){
        // The whole request body is taken as the execution id string, not as a JSON map, so
        // callers post the bare id.
        boolean isLast = processEngine.getBpmToolService().isLastDealUser(executionId);
        ResponseMsg<Boolean> msg = new ResponseMsg<Boolean>();
        msg.setResponseBody(isLast);

        return msg;
    }

    /**
     * 获取在executionId下从当前节点出发的out的线,即当前节点可以走的线
     * @param executionId 执行编号
     * @return
     */
    @POST
    @Path("/getTransitionByConditionsVo/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<TransitionVo>> getTransitionByConditionsVo(String executionId){
        List<Transition> list = processEngine.getBpmToolService().getTransitionByConditions(executionId);
        List<TransitionVo> listVo = new ArrayList<TransitionVo>();

        // Each outgoing Transition is reduced to two values: its own name and the name of its
        // destination activity.
        for(Transition transition : list){
            TransitionVo vo = new TransitionVo();
            vo.setName(transition.getName());
            vo.setDestinationName(transition.getDestination().getName());
            listVo.add(vo);
        }

        ResponseMsg<List<TransitionVo>> msg = new ResponseMsg<List<TransitionVo>>();
        msg.setResponseBody(listVo);

        return msg;
    }

    /**
     * 获得选人用的任务节点信息
     *
     * @param map
     * @return
     */
    @POST
    @Path("/getTaskActivityForUserSelect/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<TaskUserSelect> getTaskActivityForUserSelect(Map<String, Object> map){
        String processInstanceId = (String) map.get("processInstanceId");
        String executionId = (String) map.get("executionId");
        String outcome = (String) map.get("outcome");
        String type = (String) map.get("type");
        String targetActivityName = (String) map.get("targetActivityName");
        String userId = (String) map.get("userId");
        String taskId = (String) map.get("taskId");
        // All seven values are passed to the tool service in a fixed positional order. Keys
        // missing from the map arrive there as null.
        TaskUserSelect taskUserSelect = processEngine.getBpmToolService().getTaskActivityForUserSelect(processInstanceId,executionId,outcome,type,targetActivityName,userId,taskId);
        ResponseMsg<TaskUserSelect> msg = new ResponseMsg<TaskUserSelect>();
        msg.setResponseBody(taskUserSelect);
        return msg;
    }


    /**
     * 获得流程的启动表单
     *
     * @param pdId 流程定义编号
     * @return
     */
    @GET
    @Path("/getProcessStarForm/v1/{pdId}")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<BpmFormImpl> getProcessStarForm(@PathParam("pdId") String pdId){
        // pdId comes from the URL path, and the tool service result is returned as it is.
        BpmFormImpl form = processEngine.getBpmToolService().getProcessStartForm(pdId);
        ResponseMsg<BpmFormImpl> msg = new ResponseMsg<BpmFormImpl>();
        msg.setResponseBody(form);
        return msg;
    }



    /**
     * 判断下一节点是否是并行节点
     * @param map
     * @return
     */
    @POST
    @Path("/isNextSplitActivity/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Boolean> isNextSplitActivity(Map<String, Object> map){
        String processInstanceId = (String) map.get("processInstanceId");
        String executionId = (String) map.get("executionId");
        String outcome = (String) map.get("outcome");
        // Instance id, execution id and outcome select the step being checked. The tool service's
        // Boolean is returned unchanged.
        Boolean is = processEngine.getBpmToolService().isNextSplitActivity(processInstanceId,executionId,outcome);
        ResponseMsg<Boolean> msg = new ResponseMsg<Boolean>();
        msg.setResponseBody(is);
        return msg;
    }

    /**
     * 获得下一节点的详细信息
     * @param map
     * @return
     */
    @POST
    @Path("/getNextTaskActivity/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Activity>> getNextTaskActivity(Map<String, Object> map){
        String processInstanceId = (String) map.get("processInstanceId");
        String executionId = (String) map.get("executionId");
        String outcome = (String) map.get("outcome");

        // The map of activities keyed by string comes straight from the tool service.
        Map<String, Activity> map1 = processEngine.getBpmToolService().getNextTaskActivity(processInstanceId,executionId,outcome);
        ResponseMsg<Map<String, Activity>> msg = new ResponseMsg<Map<String, Activity>>();
        msg.setResponseBody(map1);
        return msg;
    }

    /**
     * 返回流转记录
     *
     * @param processInstanceId
     *            流程实例编号
     * @return TrackVo列表
     */
    @GET
    @Path("/getCharacterTracks/v1/{processInstanceId}")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<TrackVo>> getCharacterTracks(@PathParam("processInstanceId") String processInstanceId) {

        // This is the unpaged GET variant. Unlike the POST variant, it catches errors and returns
        // them as retCode 500 with the exception message.
        ShardRecorder.getInstance().startRecord(processInstanceId, "getCharacterTracks",
                this.getClass().getName());

        List<TrackVo> tvols = new ArrayList<TrackVo>();
        try {
            List<Track> tls = processEngine.getHistoryService().createHistoryTrackQuery()
                    .processInstanceId(processInstanceId).orderAsc("intoTime").list();
            if (tls != null && tls.size() > 0) {
                Map<String, List<TrackVo>> tmap = new TreeMap<String, List<TrackVo>>();
                for (int i = 0; i < tls.size(); i++) {
                    Track t = tls.get(i);
                    TrackVo vo = new TrackVo();
                    PropertyUtils.copyProperties(vo, t);

                    vo.setiTime(ComUtil.Time2String(vo.getIntoTime()));
                    vo.setoTime(ComUtil.Time2String(vo.getOpenTime()));
                    vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
                    // An operate-type text is shown only for tracks with an end time or with the
                    // operate type "dowithdrawassignee". All other tracks get an empty opType.
                    if (vo.getEndTime() != null) {
                        vo.setOpType(TaskConstants.getOpType(vo.getOperateType()));
                    } else if ("dowithdrawassignee".equals(vo.getOperateType())) {
                        vo.setOpType(TaskConstants.getOpType(vo.getOperateType()));
                    } else {
                        vo.setOpType("");
                    }

                    String displaystyle = ComUtil.replaceNull2Space(vo.getDisplayStyle());
                    String actiname = ComUtil.replaceNull2Space(vo.getCurrentActiveName());
                    String assigneeId = ComUtil.replaceNull2Space(vo.getAssigneeId());

                    // Uses the same grouping rule as the paged variant, applied to the view
                    // objects. The key is activity name and assignee id joined by an underscore,
                    // and a later COVER-style track with a later end time replaces the group.
                    String key = actiname + "_" + assigneeId;

                    if (tmap.containsKey(key)) {
                        if (displaystyle.equals(ParseConstant.IDEA_STYLE_COVER)) {
                            List<TrackVo> l = tmap.get(key);
                            if (l != null && !l.isEmpty()) {
                                TrackVo d = l.get(0);
                                Date time = d.getEndTime();
                                Date endtime = vo.getEndTime();
                                if (time != null && endtime != null) {
                                    if (time.getTime() < endtime.getTime()) {
                                        l.clear();
                                        l.add(vo);
                                    }
                                }
                            }
                        } else {
                            tmap.get(key).add(vo);
                        }
                    } else {
                        List<TrackVo> lsv = new ArrayList<TrackVo>();
                        lsv.add(vo);
                        tmap.put(key, lsv);
                    }
                }
                // Groups are flattened in key order and then sorted by intoTime, so the final list
                // follows entry time.
                for (Map.Entry<String, List<TrackVo>> entry : tmap.entrySet()) {
                    List<TrackVo> l = entry.getValue();
                    tvols.addAll(l);
                }
                //排序
                Collections.sort(tvols, new Comparator<TrackVo>() {
                    @Override
                    public int compare(TrackVo o1, TrackVo o2) {
                        return ((TrackVo) o1).getIntoTime().compareTo(((TrackVo) o2)
                                .getIntoTime());
                    }
                });
            }
        } catch (Exception e) {
            ShardRecorder.getInstance().endRecord(this.getClass().getName(),
                    processInstanceId);
            e.printStackTrace();
            ResponseMsg<List<TrackVo>> errMsg = new ResponseMsg<List<TrackVo>>();
            errMsg.setRetCode("500");
            errMsg.setErrorDesc(e.getMessage());
            return errMsg;
        }
        ResponseMsg<List<TrackVo>> msg = new ResponseMsg<List<TrackVo>>();
        msg.setResponseBody(tvols);
        ShardRecorder.getInstance().endRecord(this.getClass().getName(),
                processInstanceId);
        return msg;
    }

    /**
     * 分页返回流程实例活动列表
     *
     * @param map1
     * @return 包含total和rows(HistoryActivityVo列表)的结果
     */
    @POST
    @Path("/getHistoryActivityTrack/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Object>> getHistoryActivityTrack(Map<String, Object> map1) {

        String processInstanceId = (String)map1.get("processInstanceId");
        int firstResult = (int)map1.get("firstResult");
        int maxResults = (int)map1.get("maxResults");

        ShardRecorder.getInstance().startRecord(processInstanceId, "getHistoryActivityTrack",
                this.getClass().getName());

        List<HistoryActivityVo> histActVo = new ArrayList<HistoryActivityVo>();
        Map<String, Object> map = new HashMap<String, Object>();
        int total = 0;
        try {
            // The first query reads every activity instance of the process only to count them. The
            // second query fetches the page, so total is the full count for the instance.
            List<HistoryActivityInstance> ls = processEngine.getHistoryService().createHistoryActivityInstanceQuery().processInstanceId(processInstanceId).list();
            if(ls != null){
                total = ls.size();
            }
            // The engine query orders by start time, then end time, and applies firstResult and
            // maxResults itself.
            List<HistoryActivityInstance> histActiList = processEngine.getHistoryService().createHistoryActivityInstanceQuery().processInstanceId(processInstanceId).orderAsc("startTime").orderAsc("endTime").page(firstResult,maxResults).list();
            if (histActiList != null && histActiList.size() > 0) {
                for (int i = 0; i < histActiList.size(); i++) {
                    // The cast to the implementation type is what makes getDuration readable
                    // below.
                    HistoryActivityInstanceImpl haii = (HistoryActivityInstanceImpl) histActiList.get(i);
                    HistoryActivityVo vo = new HistoryActivityVo();
                    PropertyUtils.copyProperties(vo, haii);
                    vo.setsTime(ComUtil.Time2String(vo.getStartTime()));
                    vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
                    // The duration in milliseconds is rendered with the pattern. For example,
                    // 3723000 ms gives "01小时02分钟03秒". The pattern has no day field, so 25 hours
                    // show as "25小时".
                    String duration = DurationFormatUtils.formatDuration(haii.getDuration(), "HH小时mm分钟ss秒");
                    vo.setConsumeTime(duration);

                    histActVo.add(vo);
                }
            }
            map.put("total", total);
            map.put("rows", histActVo);
        } catch (Exception e) {
            ShardRecorder.getInstance().endRecord(this.getClass().getName(),
                    processInstanceId);
            e.printStackTrace();
            ResponseMsg<Map<String, Object>> errMsg = new ResponseMsg<Map<String, Object>>();
            errMsg.setRetCode("500");
            errMsg.setErrorDesc(e.getMessage());
            return errMsg;
        }
        ResponseMsg<Map<String, Object>> msg = new ResponseMsg<Map<String, Object>>();
        msg.setResponseBody(map);
        ShardRecorder.getInstance().endRecord(this.getClass().getName(),
                processInstanceId);
        return msg;
    }

    /**
     * 签收任务
     *
     * @param map 包括processInstanceId、activityName、userId、taskId
     * @return 签收结果
     */
    @POST
    @Path("/sign/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> sign(Map<String, Object> map){
        String processInstanceId = (String) map.get("processInstanceId");
        String activityName = (String) map.get("activityName");
        String userId = (String) map.get("userId");
        String taskId = (String) map.get("taskId");
        // Passes instance id, activity name, user and task id to the advance service and returns
        // its string result unchanged.
        String sign = processEngine.getAdvanceService().sign(processInstanceId,activityName,userId,taskId);
        ResponseMsg<String> msg = new ResponseMsg<String>();
        msg.setResponseBody(sign);
        return msg;
    }

    /**
     * 返回流程实例活动列表
     *
     * @param processInstanceId
     * @return HistoryActivityVo列表
     */
    @GET
    @Path("/getHistoryActivityTrack/v1/{processInstanceId}")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<HistoryActivityVo>> getHistoryActivityTrack(@PathParam("processInstanceId") String processInstanceId) {

        ShardRecorder.getInstance().startRecord(processInstanceId, "getHistoryActivityTrack",
                this.getClass().getName());

        List<HistoryActivityVo> histActVo = new ArrayList<HistoryActivityVo>();
        try {
            // Reads every activity instance with no explicit ordering and no paging.
            List<HistoryActivityInstance> histActiList = processEngine.getHistoryService().createHistoryActivityInstanceQuery().processInstanceId(processInstanceId).list();
            if (histActiList != null && histActiList.size() > 0) {
                for (int i = 0; i < histActiList.size(); i++) {
                    HistoryActivityInstanceImpl haii = (HistoryActivityInstanceImpl) histActiList.get(i);
                    HistoryActivityVo vo = new HistoryActivityVo();
                    PropertyUtils.copyProperties(vo, haii);
                    vo.setsTime(ComUtil.Time2String(vo.getStartTime()));
                    vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
                    String duration = DurationFormatUtils.formatDuration(haii.getDuration(), "HH小时mm分钟ss秒");
                    vo.setConsumeTime(duration);

                    histActVo.add(vo);
                }
            }
        } catch (Exception e) {
            ShardRecorder.getInstance().endRecord(this.getClass().getName(),
                    processInstanceId);
            e.printStackTrace();
            ResponseMsg<List<HistoryActivityVo>> errMsg = new ResponseMsg<List<HistoryActivityVo>>();
            errMsg.setRetCode("500");
            errMsg.setErrorDesc(e.getMessage());
            return errMsg;
        }
        ResponseMsg<List<HistoryActivityVo>> msg = new ResponseMsg<List<HistoryActivityVo>>();
        msg.setResponseBody(histActVo);
        ShardRecorder.getInstance().endRecord(this.getClass().getName(),
                processInstanceId);
        return msg;
    }

    /**
     * 获得跟踪流程的图的坐标
     *
     * @param processInstanceId
     * @return
     */
    @GET
    @Path("/getGraphTrackCoordinate/v1/{processInstanceId}")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, List<String>>> getGraphTrackCoordinate(@PathParam("processInstanceId") String processInstanceId){
        // The coordinate lists keyed by string come directly from the tool service.
        Map<String, List<String>> map = processEngine.getBpmToolService().getGraphTrackCoordinate(processInstanceId);
        ResponseMsg<Map<String, List<String>>> msg = new ResponseMsg<Map<String, List<String>>>();
        msg.setResponseBody(map);
        return msg;
    }

    /**
     * 获得跟踪流程的图的坐标
     *
     * @param processInstanceId
     * @return
     */
    @GET
    @Path("/getCoordinate/v1/{processInstanceId}")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Map<String, Object>>> getCoordinate(@PathParam("processInstanceId") String processInstanceId){
        // Same pass-through as getGraphTrackCoordinate, but the tool service call is
        // getCoordinate, which returns a nested map per key.
        Map<String, Map<String, Object>> map = processEngine.getBpmToolService().getCoordinate(processInstanceId);
        ResponseMsg<Map<String, Map<String, Object>>> msg = new ResponseMsg<Map<String, Map<String, Object>>>();
        msg.setResponseBody(map);
        return msg;
    }


    /**
     * 查询并发现成在该节点上的所有人员
     *
     * @param processInstanceId
     * @return
     */
    @GET
    @Path("/getForeachExecution/v1/{processInstanceId}")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Map<String, List<User>>>> getForeachExecution(@PathParam("processInstanceId") String processInstanceId){
        // The nested map of users per key is returned exactly as GetForeachExecution builds it.
        Map<String, Map<String, List<User>>> map = processEngine.getBpmToolService().GetForeachExecution(processInstanceId);
        ResponseMsg<Map<String, Map<String, List<User>>>> msg = new ResponseMsg<Map<String, Map<String, List<User>>>>();
        msg.setResponseBody(map);
        return msg;
    }

    /**
     * 更新流转记录中的意见
     *
     * @param tracks
     * @param processInstanceId
     * @return
     */
    @POST
    @Path("/updateTrackIdea/v1/{processInstanceId}")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> updateTrackIdea(List<TrackVo> tracks,
                                               @PathParam("processInstanceId") String processInstanceId) {
        ShardRecorder.getInstance().startRecord(processInstanceId, "updateTrackIdea",
                this.getClass().getName());
        List<Track> list = new ArrayList<Track>();
        if (tracks != null && tracks.size() > 0) {
            for (TrackVo vo : tracks) {
                // Each incoming view is copied property by property into a fresh TrackImpl. The
                // first failed copy closes the shard record and returns 500 before anything is
                // written.
                TrackImpl t = new TrackImpl();
                try {
                    PropertyUtils.copyProperties(t, vo);
                    list.add(t);
                } catch (Exception e) {
                    ShardRecorder.getInstance().endRecord(this.getClass().getName(),
                            processInstanceId);
                    e.printStackTrace();
                    ResponseMsg<String> errMsg = new ResponseMsg<String>();
                    errMsg.setRetCode("500");
                    errMsg.setErrorDesc(e.getMessage());
                    return errMsg;
                }
            }
        }
        // All converted tracks go to the tool service in one call. A null or empty body still
        // reaches it as an empty list.
        processEngine.getBpmToolService().TrackIdeaUpdate(list);
        ResponseMsg<String> msg = new ResponseMsg<String>();
        msg.setResponseBody("");
        ShardRecorder.getInstance().endRecord(this.getClass().getName(),
                processInstanceId);
        return msg;
    }

    /**
     * 根据表单编号查询各个流程编号，以供用户发起
     * @param mb 表单编号、用户、表单参数及其他查询条件
     * @return
     */
    @POST
    @Path("/findProcessDefinitionByFormCode/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<ProcessDefInfoVo>> findProcessDefinitionByFormCode(Muti5Bean<String, String, Map<String, Object>, Boolean, String> mb){
        try {
            String formCode = mb.getDto1();
            String userId = mb.getDto2();
            Map<String, Object> tempVariables = mb.getDto3();

            // The sixth argument is false here and true in
            // findProcessDefinitionByFormCodeWithForbid. Apart from that flag, the two endpoints
            // build identical responses.
            List<ProcessDefinition> pdls = bpmDisplayServiceS.findProcessDefinitionByFormCode(formCode, userId, tempVariables, mb.getDto4(), mb.getDto5(), false);
            List<ProcessDefInfoVo> pd2List = new ArrayList<ProcessDefInfoVo>();

            if(pdls!=null&&pdls.size()>0){
                for(ProcessDefinition pd : pdls){
                    ProcessDefInfoVo pdvo = new ProcessDefInfoVo();
                    pdvo.setDbid(pd.getId());
                    pdvo.setVersion(pd.getVersion());
                    pdvo.setName(pd.getName());
                    pdvo.setDesc(pd.getDescription());
                    pdvo.setKey(pd.getKey());
                    pdvo.setDeploymentId(pd.getDeploymentId());
                    pdvo.setType(pd.getType());
                    pd2List.add(pdvo);
                }
            }
            // The list is sorted by ProcessDefInfoVo's natural ordering. An empty result sorts
            // trivially and is returned as an empty list.
            Collections.sort(pd2List); //排序
            ResponseMsg<List<ProcessDefInfoVo>> msg = new ResponseMsg<List<ProcessDefInfoVo>>();
            msg.setResponseBody(pd2List);
            return msg;
        }catch (Exception e){
            e.printStackTrace();
            ResponseMsg<List<ProcessDefInfoVo>> errMsg = new ResponseMsg<List<ProcessDefInfoVo>>();
            errMsg.setRetCode("500");
            errMsg.setErrorDesc(e.getMessage());
            return errMsg;
        }
    }

    /**
     * 根据表单编号查询各个流程编号，以供用户发起
     * @param mb 表单编号、用户、表单参数及其他查询条件
     * @return
     */
    @POST
    @Path("/findProcessDefinitionByFormCodeWithForbid/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<ProcessDefInfoVo>> findProcessDefinitionByFormCodeWithForbid(Muti5Bean<String, String, Map<String, Object>, Boolean, String> mb){
        try {
            String formCode = mb.getDto1();
            String userId = mb.getDto2();
            Map<String, Object> tempVariables = mb.getDto3();

            // Identical to findProcessDefinitionByFormCode, except that the trailing flag passed
            // to the service is true.
            List<ProcessDefinition> pdls = bpmDisplayServiceS.findProcessDefinitionByFormCode(formCode, userId, tempVariables, mb.getDto4(), mb.getDto5(), true);
            List<ProcessDefInfoVo> pd2List = new ArrayList<ProcessDefInfoVo>();

            if(pdls!=null&&pdls.size()>0){
                for(ProcessDefinition pd : pdls){
                    ProcessDefInfoVo pdvo = new ProcessDefInfoVo();
                    pdvo.setDbid(pd.getId());
                    pdvo.setVersion(pd.getVersion());
                    pdvo.setName(pd.getName());
                    pdvo.setDesc(pd.getDescription());
                    pdvo.setKey(pd.getKey());
                    pdvo.setDeploymentId(pd.getDeploymentId());
                    pdvo.setType(pd.getType());
                    pd2List.add(pdvo);
                }
            }
            Collections.sort(pd2List); //排序
            ResponseMsg<List<ProcessDefInfoVo>> msg = new ResponseMsg<List<ProcessDefInfoVo>>();
            msg.setResponseBody(pd2List);
            return msg;
        }catch (Exception e){
            e.printStackTrace();
            ResponseMsg<List<ProcessDefInfoVo>> errMsg = new ResponseMsg<List<ProcessDefInfoVo>>();
            errMsg.setRetCode("500");
            errMsg.setErrorDesc(e.getMessage());
            return errMsg;
        }
    }

    /**
     * 根据流程实例号获得流程定义编号
     *
     * @param processInstanceId
     * @return
     */
    @GET
    @Path("/getProDefIdByProInsId/v1/{processInstanceId}")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> getProcessDefinitionIdByProcessInstanceId(@PathParam("processInstanceId") String processInstanceId) {
        String sign = null;
        // A null id, or one equal to ComUtil.EMPTY, gives a null body. Otherwise the repository is
        // asked for the definition using the instance id. When none is found, the instance id
        // itself is echoed back.
        if (processInstanceId != null && !processInstanceId.equals(ComUtil.EMPTY)) {
            ProcessDefinition processDef = processEngine.getRepositoryService().getProcessDefinition(processInstanceId);
            if(processDef!=null){
                sign = processDef.getId();
            }else{
                //找不到流程定义时直接将processInstanceId传回去
                sign = processInstanceId;
            }
        } else {
            sign = null;
        }
        ResponseMsg<String> msg = new ResponseMsg<String>();
        msg.setResponseBody(sign);
        return msg;
    }

    @POST
    @Path("/getTaskByTaskId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<TaskVo> getTaskByTaskId(String taskId) {
        // Returns null instead of a ResponseMsg for an empty id or an unknown task. Under JAX-RS a
        // null return is sent as an empty 204 response.
        if (taskId != null && !taskId.equals(ComUtil.EMPTY)) {
            TaskImpl task = (TaskImpl) processEngine.getTaskService().getTask(
                    taskId);
            if (task == null) {
                return null;
            }
            TaskVo tvo = new TaskVo();
            tvo.setActivityName(task.getActivityName());
            tvo.setAssignee(task.getAssignee());
            tvo.setAssigneeDept(task.getAssigneeDept());
            tvo.setCreateTime(task.getCreateTime());
            tvo.setDuedate(task.getDuedate());
            tvo.setExecutionId(task.getExecutionId());
            tvo.setName(task.getName());
            tvo.setPriority(task.getPriority());

            // The process instance id is taken from the task's execution, not from the task.
            // String concatenation turns it into text.
            String processInsId = processEngine.getExecutionService()
                    .findExecutionById(task.getExecutionId())
                    .getProcessInstanceId()+"";

            tvo.setProcessInstanceId(processInsId);

            tvo.setProgress(task.getProgress());

            tvo.setTaskState(task.getTaskState());

            tvo.setTaskOrder(task.getTaskOrder());

            ResponseMsg<TaskVo> msg = new ResponseMsg<TaskVo>();
            msg.setResponseBody(tvo);

            return msg;
        }
        return null;
    }

    /**
     * 根据任务编号获得任务信息
     * @param args 流程实例编号、任务编号
     * @return
     */
    @POST
    @Path("/getTaskById/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<TaskVo> getTaskById(Muti2Bean<String, String> args) {
        String processInstanceId = args.getDto1();
        String taskId = args.getDto2();
        if (taskId != null && !taskId.equals(ComUtil.EMPTY)) {

            // A shard record is opened only for a non-empty taskId. The finally block closes it on
            // both the success return and the error return.
            ShardRecorder.getInstance().startRecord(processInstanceId, "getTaskById",
                    this.getClass().getName());

            ResponseMsg<TaskVo> msg = new ResponseMsg<TaskVo>();
            TaskVo tvo = new TaskVo();
            try{
                // For an unknown task the getter calls below throw. The catch turns that into
                // retCode 500 with the exception message.
                TaskImpl task = (TaskImpl) processEngine.getTaskService().getTask(
                        taskId);
                tvo.setActivityName(task.getActivityName());
                tvo.setAssignee(task.getAssignee());
                tvo.setAssigneeDept(task.getAssigneeDept());
                tvo.setCreateTime(task.getCreateTime());
                tvo.setDuedate(task.getDuedate());
                tvo.setExecutionId(task.getExecutionId());
                tvo.setName(task.getName());
                tvo.setPriority(task.getPriority());

                String processInsId = processEngine.getExecutionService()
                        .findExecutionById(task.getExecutionId())
                        .getProcessInstanceId()+"";

                tvo.setProcessInstanceId(processInsId);

                tvo.setProgress(task.getProgress());

                tvo.setTaskState(task.getTaskState());

                tvo.setTaskOrder(task.getTaskOrder());

                msg.setRetCode("200");
                msg.setResponseBody(tvo);
            }catch(Exception e){
                e.printStackTrace();

                msg.setRetCode("500");
                msg.setErrorDesc(e.getMessage());

                return msg;
            }finally {
                ShardRecorder.getInstance().endRecord(this.getClass().getName(),
                        processInstanceId);
            }

            return msg;
        }
        return null;
    }

    /**
     * 查询某个流程实例的所有历史任务
     * @param processInstanceId 流程实例编号
     * @return 历史任务列表
     */
    @GET
    @Path("/getHisTaskByProInsId/v1/{processInstanceId}")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<HistoryTaskVo>> getHistoryTaskByProcessInstanceId(@PathParam("processInstanceId") String processInstanceId) {

        List<HistoryTask> list = processEngine.getHistoryService().createHistoryTaskQuery().processInstanceId(processInstanceId).list();

        List<HistoryTaskVo> lsvo = new ArrayList<HistoryTaskVo>();
        // An empty or missing history returns null rather than a ResponseMsg with an empty list.
        if (list == null || list.size() == 0)
            return null;
        for (HistoryTask t : list) {
            HistoryTaskVo vo = new HistoryTaskVo();

            // The cast to HistoryTaskImpl supplies the getters that each field copied below is
            // read from.
            HistoryTaskImpl timpl = (HistoryTaskImpl) t;
            vo.setAppId(timpl.getAppId());
            vo.setAssignee(timpl.getAssignee());
            vo.setBusinessId(timpl.getBusinessId());
            vo.setCreateTime(timpl.getCreateTime());
            vo.setDbid(timpl.getDbid());
            vo.setDescription(timpl.getDescription());
            vo.setDuration(timpl.getDuration());
            vo.setEndTime(timpl.getEndTime());
            vo.setExecutionId(timpl.getExecutionId());
            vo.setFormResourceName(timpl.getFormResourceName());
            vo.setHistoryActivityInstanceDbid(timpl.getHistoryActivityInstanceDbid());
            vo.setOpen(timpl.getOpen());
            vo.setOutcome(timpl.getOutcome());
            vo.setPriority(timpl.getPriority());
            vo.setProcessDefName(timpl.getProcessDefName());
            vo.setState(timpl.getState());
            vo.setSuspendHistoryState(timpl.getSuspendHistoryState());
            vo.setProcessInstance(timpl.getProcessInstance());
            vo.setTakeState(timpl.getTakeState());
            vo.setTaskFinished(timpl.getTaskFinished());
            vo.setTaskName(timpl.getTaskName());
            vo.setTaskOrder(timpl.getTaskOrder());
            vo.setTaskSendDept(timpl.getTaskSendDept());
            vo.setTaskSendUser(timpl.getTaskSendUser());
            vo.setTaskState(timpl.getTaskState());
            vo.setTaskTitle(timpl.getTaskTitle());
            vo.setTaskType(timpl.getTaskType());
            vo.setWorkhandType(timpl.getWorkhandType());
            vo.setWorkhandUser(timpl.getWorkhandUser());

            lsvo.add(vo);
        }
        ResponseMsg<List<HistoryTaskVo>> msg = new ResponseMsg<List<HistoryTaskVo>>();
        msg.setResponseBody(lsvo);
        return msg;
    }

    @GET
    @Path("/getExecutionStateByTaskId/v1/{taskId}")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> getExecutionStateByTaskId(@PathParam("taskId") String taskId){
        // Every missing link returns null: task id, task, execution id, execution. Only a found
        // execution yields its state string.
        if(taskId == null) return null;
        Task task = processEngine.getTaskService().getTask(taskId);
        if(task == null) return null;
        String executionId = task.getExecutionId();
        if(executionId == null) return null;
        Execution execution = processEngine.getExecutionService().findExecutionById(executionId);
        if(execution == null) return null;
        String state = execution.getState();
        ResponseMsg<String> msg = new ResponseMsg<String>();
        msg.setResponseBody(state);
        return msg;
    }

    /**
     * 获得BPM打开任务的URL
     *
     * @param processInstanceId
     *            流程实例编号
     * @param userId
     *            用户编号
     * @return URL
     */
    @GET
    @Path("/getTaskUrl/v1/{processInstanceId}/{userId}")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> getTaskUrl(
            @PathParam("processInstanceId") String processInstanceId,
            @PathParam("userId") String userId) {
        // The URL string is produced by the operate service from the two path values and returned
        // unchanged.
        String sign = bpmOperateServiceS.getTaskUrl(processInstanceId, userId);
        ResponseMsg<String> msg = new ResponseMsg<String>();
        msg.setResponseBody(sign);
        return msg;
    }

    @GET
    @Path("/getNextId/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> getNextId(){
        // Asks the tool service for the next database id string on every call.
        String nextId = processEngine.getBpmToolService().getNextDbId();
        ResponseMsg<String> msg = new ResponseMsg<String>();
        msg.setResponseBody(nextId);
        return msg;
    }

    @POST
    @Path("/getProcinstAndTask/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    @Transactional
    public ResponseMsg<Muti2Bean<List<BpmHistTask>, List<BpmHistProcinst>>> getProcinstAndTask(Map<String, String> map){

        // Each id goes through replaceNull2Space and is then compared with the empty string to
        // choose the lookup path.
        String processInstanceId = ComUtil.replaceNull2Space(map.get("processInstanceId"));
        String executionId = ComUtil.replaceNull2Space(map.get("executionId"));
        String taskId = ComUtil.replaceNull2Space(map.get("taskId"));

        List<BpmHistTask> historyTaskList = new ArrayList<BpmHistTask>();
        List<BpmHistProcinst> historyProcessInstanceList = new ArrayList<BpmHistProcinst>();

        // When no instance id is given, it is resolved from the execution id if one is present,
        // otherwise from the task id. The execution id wins when both are supplied.
        if("".equals(processInstanceId)){
            if(!"".equals(executionId)){
                List objList = queryHistTaskUnionAll("execution_",commonHibernateDao, executionId);
                if(objList!=null && objList.size()>0){
                    // Index 15 is the position that convertSqlResultForTask maps to procinst_.
                    // Only the first matching row across the tables is used.
                    Object[] row = (Object[])objList.get(0);
                    processInstanceId = (String) row[15] + "";
                }
            }else if(!"".equals(taskId)){
                List list = queryHistTaskUnionAll("dbid_",commonHibernateDao, taskId);
                // The task rows found here only serve to read the instance id. The list is cleared
                // and refilled from the instance's rows further down.
                convertSqlResultForTask(historyTaskList, list);

                if(historyTaskList!=null&&historyTaskList.size()>0){
                    processInstanceId = historyTaskList.get(0).getProcinst_()+"";
                }
            }
        }

        if(!"".equals(processInstanceId)){
            // The instance record is loaded by HQL, with its id bound as a positional parameter.
            String hql = " from BpmHistProcinst where dbid_ = ? ";
            historyProcessInstanceList = commonHibernateDao.find(hql, new Object[]{processInstanceId});
            if(historyProcessInstanceList!=null&&historyProcessInstanceList.size()>0){
                //设置节点名称
                for(BpmHistProcinst bpmHistProcinst : historyProcessInstanceList){
                    // For each instance, the activity aliases of its current executions are joined
                    // with semicolons, without repeats and in first-seen order. For example,
                    // executions at A, B and A give "A;B". With no executions, the alias is left
                    // unset.
                    List<Execution> executionList = processEngine.getExecutionService().findExecutionsByProcessInstanceId(bpmHistProcinst.getDbid_());
                    if(executionList!=null&&executionList.size()>0){
                        Set<String> _temp = new HashSet<String>();
                        String activityAlias_ = "";
                        for(Execution execution : executionList){
                            if(!_temp.contains(execution.getActivityAlias())){
                                activityAlias_+=execution.getActivityAlias()+";";
                                _temp.add(execution.getActivityAlias());
                            }
                        }
                        // Drops the trailing semicolon added after the last alias, so "A;B;"
                        // becomes "A;B".
                        if(activityAlias_.length()>0){
                            activityAlias_ = activityAlias_.substring(0, activityAlias_.length()-1);
                        }
                        bpmHistProcinst.setActivityalias_(activityAlias_);
                    }
                }
            }
            // Reloads every task of the instance from all tables, replacing any rows gathered
            // while the id was being resolved.
            List list = queryHistTaskUnionAll("procinst_",commonHibernateDao, processInstanceId);
            historyTaskList.clear();
            convertSqlResultForTask(historyTaskList, list);
        }

        // If no instance id could be resolved, both lists in the pair come back empty.
        Muti2Bean<List<BpmHistTask>, List<BpmHistProcinst>> mb = new Muti2Bean<List<BpmHistTask>,List<BpmHistProcinst>>(historyTaskList, historyProcessInstanceList);

        ResponseMsg<Muti2Bean<List<BpmHistTask>, List<BpmHistProcinst>>> msg = new ResponseMsg<Muti2Bean<List<BpmHistTask>, List<BpmHistProcinst>>>();
        msg.setResponseBody(mb);

        return msg;
    }


    /**
     * 采用sql直接在各历史任务分表中按字段查询
     * @return
     */
    private List queryHistTaskUnionAll(String queryName,CommonHibernateDao2 commonHibernateDao,String value){
        List rstList = new ArrayList();

        // Eight tables are queried, BPM_HIST_TASK_EXT1 through BPM_HIST_TASK_EXT8, by putting each
        // number in place of '#'. The rows are appended in table order.
        int number = 8;
        // queryName is spliced into the SQL text as the column name, while value is bound as a
        // parameter. The callers in this class pass "execution_", "dbid_" and "procinst_".
        String sqlTemplate = "select * from BPM_HIST_TASK_EXT# t where t."+queryName+"=?";
        String sql = null;
        for(int i=1;i<number+1;i++){
            sql = sqlTemplate.replaceAll("#", i+"");
            List list = commonHibernateDao.findBySQL(sql, new Object[]{value});
            rstList.addAll(list);
        }
        return rstList;
    }

    /**
     * Maps select * rows by position, so it depends on the tables' column order: 33 columns, from
     * index 0 (the dbid) to index 32 (the assignee department). Numeric columns are rebuilt from
     * toString into BigDecimal, which accepts any numeric JDBC type. Rows are appended to the
     * caller's list, and that same list is returned.
     */
    private List<BpmHistTask> convertSqlResultForTask(List<BpmHistTask> historyTaskList,List list){
        for(int i=0;i<list.size();i++){
            Object[] row = (Object[])list.get(i);
            BpmHistTask task = new BpmHistTask();
            task.setDbid_((String)row[0]);
            task.setDbversion_((new BigDecimal(row[1].toString())));
            task.setExecution_((String)row[2]);
            task.setOutcome_((String)row[3]);
            task.setAssignee_((String)row[4]);
            task.setPriority_(new BigDecimal(row[5].toString()));
            task.setState_((String)row[6]);
            task.setCreate_((Date)row[7]);
            task.setEnd_((Date)row[8]);
            task.setDuration_(new BigDecimal(row[9].toString()));
            task.setNextidx_(new BigDecimal(row[10].toString()));
            task.setSupertask_((String)row[11]);
            task.setTask_order_((String)row[12]);
            task.setOpen_((Date)row[13]);
            task.setTake_state_((String)row[14]);
            task.setProcinst_((String)row[15]);
            task.setDescr_((String)row[16]);
            task.setSusphiststate_((String)row[17]);
            task.setTask_type_((String)row[18]);
            task.setTask_b_id_((String)row[19]);
            task.setTask_title_((String)row[20]);
            task.setTask_senduser_((String)row[21]);
            task.setTask_senddept_((String)row[22]);
            task.setForm_((String)row[23]);
            task.setProcess_def_name_((String)row[24]);
            task.setTask_finished_((String)row[25]);
            task.setTask_state_((String)row[26]);
            task.setTask_name_((String)row[27]);
            task.setHisactinst_((String)row[28]);
            task.setWorkhand_type_((String)row[29]);
            task.setWorkhand_user_((String)row[30]);
            task.setApp_id_((String)row[31]);
            task.setAssignee_dept_((String)row[32]);

            historyTaskList.add(task);
        }
        return historyTaskList;
    }

    /**
     * 采用sql直接在各历史任务分表中查询某表单的任务
     * @return
     */
    private List queryHistTaskUnionAll(String formId, String userId, CommonHibernateDao2 commonHibernateDao){
        List rstList = new ArrayList();

        int number = 8;
        // Selects 31 named columns, leaving out DESCR_ and ASSIGNEE_DEPT_. From index 16 on, the
        // positions therefore differ from a select * row, and convertSqlResultForHistTask reads
        // this order. Only rows with TASK_STATE_ '1' and the given TASK_B_ID_ qualify.
        String sqlTemplate = "SELECT " +
                "t.DBID_," +
                "t.DBVERSION_," +
                "t.EXECUTION_," +
                "t.OUTCOME_," +
                "t.ASSIGNEE_," +
                "t.PRIORITY_," +
                "t.STATE_," +
                "t.CREATE_," +
                "t.END_," +
                "t.DURATION_," +
                "t.NEXTIDX_," +
                "t.SUPERTASK_," +
                "t.TASK_ORDER_," +
                "t.OPEN_," +
                "t.TAKE_STATE_," +
                "t.PROCINST_," +
                "t.SUSPHISTSTATE_," +
                "t.TASK_TYPE_," +
                "t.TASK_B_ID_," +
                "t.TASK_TITLE_," +
                "t.TASK_SENDUSER_," +
                "t.TASK_SENDDEPT_," +
                "t.FORM_," +
                "t.PROCESS_DEF_NAME_," +
                "t.TASK_FINISHED_," +
                "t.TASK_STATE_," +
                "t.TASK_NAME_," +
                "t.HISACTINST_," +
                "t.WORKHAND_TYPE_," +
                "t.WORKHAND_USER_," +
                "t.APP_ID_ " +
                "from BPM_HIST_TASK_EXT# t where t.TASK_STATE_='1' and t.TASK_B_ID_=? and t.ASSIGNEE_=? order by t.CREATE_ desc";
        String sql = null;
        // With a user id, the template keeps the ASSIGNEE_ filter. '#' is first swapped for "{}",
        // and each pass swaps "{}" for the table number, which gives the same table names as the
        // other branch.
        if(userId!=null&&!"".equals(userId)){
            sqlTemplate = sqlTemplate.replaceAll("#","{}");
            for(int i=1;i<number+1;i++){
                sql = sqlTemplate.replaceAll("\\{\\}", i+"");;
                List list = commonHibernateDao.findBySQL(sql, new Object[]{formId, userId});
                rstList.addAll(list);
            }
        }else{
            // Without a user id, the ASSIGNEE_ condition is cut out of the SQL text, so only
            // formId is bound.
            sqlTemplate = sqlTemplate.replace("# t where t.TASK_STATE_='1' and t.TASK_B_ID_=? and t.ASSIGNEE_=? order", "# t where t.TASK_STATE_='1' and t.TASK_B_ID_=? order");
            for(int i=1;i<number+1;i++){
                sql = sqlTemplate.replaceAll("#", i+"");;
                List list = commonHibernateDao.findBySQL(sql, new Object[]{formId});
                rstList.addAll(list);
            }
        }
        // Each table is sorted newest first by CREATE_, but the tables are concatenated. The
        // combined list is therefore newest first only within each table: all rows of table 1,
        // then all rows of table 2, and so on.
        return rstList;
    }

    /**
     * Reads the 31-column order of the formId query, not the select * order used by
     * convertSqlResultForTask.
     */
    private void convertSqlResultForHistTask(List<HistoryTask> historyTaskList, List list){
        for(int i=0;i<list.size();i++){
            Object[] objArray = (Object[]) list.get(i);
            HistoryTaskImpl vo = new HistoryTaskImpl();

            // Values become text by concatenation before conversion, so a null column arrives as
            // the text "null". Dates are parsed back from that text by String2Time.
            vo.setDbid(objArray[0] + "");//任务dbid_
            vo.setExecutionId(ComUtil.replaceNull2Space(objArray[2] + ""));//execution_
            vo.setOutcome(ComUtil.replaceNull2Space(objArray[3] + ""));//out_come
            vo.setAssignee(ComUtil.replaceNull2Space(objArray[4] + ""));//assignee
            vo.setPriority(ComUtil.replaceNull2Space(objArray[5] + ""));//priority
            vo.setState(ComUtil.replaceNull2Space(objArray[6] + ""));//state
            vo.setCreateTime(ComUtil.String2Time(objArray[7] + ""));//create_time
            vo.setEndTime(ComUtil.String2Time(objArray[8] + ""));//end_time
            // The duration goes through BigDecimal to a long. For example, "3600000" becomes
            // 3600000L.
            vo.setDuration(new BigDecimal(objArray[9] + "").longValue());//duration
            vo.setTaskOrder(objArray[12] + "");//TASK_ORDER
            vo.setOpen(ComUtil.String2Time(objArray[13] + ""));//OPEN_
            vo.setTakeState(ComUtil.replaceNull2Space(objArray[14] + ""));//TAKE_STATE_
            vo.setProcessInstance(objArray[15] + "");//PROCINST_
            // DESCR_ is not in the select list, so the description is always set to an empty
            // string.
            vo.setDescription("");//descr_----没有
            vo.setSuspendHistoryState(ComUtil.replaceNull2Space(objArray[16] + ""));//SUSPHISTSTATE_
            vo.setTaskType(ComUtil.replaceNull2Space(objArray[17] + ""));//TASK_TYPE_
            vo.setBusinessId(ComUtil.replaceNull2Space(objArray[18] + ""));//TASK_B_ID_
            vo.setTaskTitle(ComUtil.replaceNull2Space(objArray[19] + ""));//TASK_TITLE_
            vo.setTaskSendUser(ComUtil.replaceNull2Space(objArray[20] + ""));//TASK_SENDUSER_
            vo.setTaskSendDept(ComUtil.replaceNull2Space(objArray[21] + ""));//TASK_SENDDEPT_
            vo.setFormResourceName(ComUtil.replaceNull2Space(objArray[22] + ""));//FORM_
            vo.setProcessDefName(ComUtil.replaceNull2Space(objArray[23] + ""));//PROCESS_DEF_NAME_
            vo.setTaskFinished(ComUtil.replaceNull2Space(objArray[24] + ""));//TASK_FINISHED_
            vo.setTaskState(ComUtil.replaceNull2Space(objArray[25] + ""));//TASK_STATE_
            vo.setTaskName(ComUtil.replaceNull2Space(objArray[26] + ""));//TASK_NAME_
            // The history activity id is set only when the column is neither null nor empty.
            if(objArray[27]!=null&&!objArray[27].equals("")){
                vo.setHistoryActivityInstanceDbid(objArray[27] + "");//HISACTINST_
            }
            vo.setWorkhandType(ComUtil.replaceNull2Space(objArray[28] + ""));//WORKHAND_TYPE_
            vo.setWorkhandUser(ComUtil.replaceNull2Space(objArray[29] + ""));//WORKHAND_USER_
            String appId = ComUtil.replaceNull2Space(objArray[30] + "");
            vo.setAppId(appId);
            historyTaskList.add(vo);
        }
    }

    /**
     * Shares its Java name with the POST updateTrackIdea, but it is a separate GET endpoint, told
     * apart by its path.
     */
    @GET
    @Path("/hasTask/v1/{userId}/{taskType}")
    @Produces("application/json")
    public ResponseMsg<String> updateTrackIdea(@PathParam("userId") String userId, @PathParam("taskType") String taskType) {
        ResponseMsg<String> msg = new ResponseMsg<String>();
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("userId", userId);
        parameter.put("taskFinished", "0");
        parameter.put("taskState", "1");
        parameter.put("taskType", taskType);

        Map<String, Object> rmap = processEngine.getBpmToolService().getTodosByQuery(1, Integer.MAX_VALUE, parameter);
        List<HistoryTaskVo> list = (List<HistoryTaskVo>)rmap.get("rows");

        msg.setResponseBody(list.size()+"");

        return msg;
    }

    @GET
    @Path("/getTaskByUserId/v1/{userId}/{taskType}")
    @Produces("application/json")
    public ResponseMsg<List<HistoryTaskVo>> getTaskByUserId(@PathParam("userId") String userId, @PathParam("taskType") String taskType) {
        ResponseMsg<List<HistoryTaskVo>> msg = new ResponseMsg<List<HistoryTaskVo>>();
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("userId", userId);
        parameter.put("taskFinished", "0");
        parameter.put("taskState", "1");
        parameter.put("taskType", taskType);

        // Same filter as the hasTask endpoint, but the rows themselves become the body.
        Map<String, Object> rmap = processEngine.getBpmToolService().getTodosByQuery(1, Integer.MAX_VALUE, parameter);
        List<HistoryTaskVo> list = (List<HistoryTaskVo>)rmap.get("rows");

        msg.setResponseBody(list);

        return msg;
    }

    @GET
    @Path("/getAllTaskByUserId/v1/{userId}")
    @Produces("application/json")
    public ResponseMsg<List<HistoryTaskVo>> getAllTaskByUserId(@PathParam("userId") String userId) {
        ResponseMsg<List<HistoryTaskVo>> msg = new ResponseMsg<>();
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("userId", userId);
        parameter.put("taskFinished", "0");
        parameter.put("taskState", "1");

        Map<String, Object> rmap = processEngine.getBpmToolService().getTodosByQuery(1, Integer.MAX_VALUE, parameter);
        List<HistoryTaskVo> list = (List<HistoryTaskVo>)rmap.get("rows");

        msg.setResponseBody(list);

        return msg;
    }

    /**
     * 获得节点的备注信息
     * @param args 两个字符串参数
     * @return
     */
    @POST
    @Path("/getActivityRemark/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> getActivityRemark(Muti2Bean<String, String> args) {
        ResponseMsg<String> msg = new ResponseMsg<String>();
        // The two strings go to the service positionally, and its remark text becomes the body.
        msg.setResponseBody(bpmDisplayServiceS.getActivityRemark(args.getDto1(), args.getDto2()));
        return msg;
    }

    /**
     * 判断用户密级是否允许访问
     * @param args 三个字符串参数
     * @return 是否
     */
    @POST
    @Path("/isUserSecretLevel/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> isUserSecretLevel(Muti3Bean<String, String , String> args) {
        ResponseMsg<Boolean> msg = new ResponseMsg<Boolean>();
        // The three strings go to the service in order, and its Boolean becomes the body.
        msg.setResponseBody(bpmDisplayServiceS.isUserSecretLevel(args.getDto1(), args.getDto2(), args.getDto3()));
        return msg;
    }

    /**
     * 获取流程申请人
     * @param args 关联表单ID
     * @return 流程人列表
     */
    @POST
    @Path("/getOwnersByFormId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<UserImpl>> getOwnersByFormId(Muti1Bean<String> args) {
        ResponseMsg<List<UserImpl>> msg = new ResponseMsg<List<UserImpl>>();
        // The form id in Dto1 is handed to the service, and the user list it returns becomes the
        // body.
        msg.setResponseBody(bpmDisplayServiceS.getOwnersByFormId(args.getDto1()));
        return msg;
    }

    @POST
    @Path("/getBpmCatalogByParentId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<BpmCatalog>> getBpmCatalogByParentId(Muti1Bean<String> args) {
        ResponseMsg<List<BpmCatalog>> msg = new ResponseMsg<List<BpmCatalog>>();
        // The child catalogs of the parent id in Dto1 come straight from the loader.
        msg.setResponseBody(bpmLoader.getSubCatalog(args.getDto1()));
        return msg;
    }

    @POST
    @Path("/getProcessByCatalogId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<ProcessDefInfoVo>> getProcessByCatalogId(Muti1Bean<String> args) {
        ResponseMsg<List<ProcessDefInfoVo>> msg = new ResponseMsg<List<ProcessDefInfoVo>>();
        List<ProcessDefInfoVo> result = new ArrayList<ProcessDefInfoVo>();
        List<String> list = bpmLoader.getSubKeys(args.getDto1());
        if(list!=null&&!list.isEmpty()){
            for(String id : list){
                // Each key under the catalog is looked up in the definition cache as the key plus
                // "-1"; for example, "leave" becomes "leave-1". Keys with no cached definition are
                // skipped.
                ProcessDefinition pd = processEngine.getRepositoryService().findProcessDefinitionFromCache(id+"-1");
                if(pd!=null){
                    ProcessDefInfoVo vo = new ProcessDefInfoVo();
                    vo.setDbid(pd.getId());
                    vo.setDeploymentId(pd.getDeploymentId());
                    vo.setDesc(pd.getDescription());
                    vo.setKey(pd.getKey());
                    // The display name carries the version. For example, name "Leave" with version
                    // 2 becomes "Leave V2.0".
                    vo.setName(pd.getName()+" V"+pd.getVersion()+".0");
                    vo.setType(pd.getType());
                    vo.setVersion(pd.getVersion());
                    result.add(vo);
                }
            }
        }
        msg.setResponseBody(result);
        return msg;
    }

    /**
     * 获取流程步骤是否由用户自定义
     * @param args 流程定义ID
     */
    @POST
    @Path("/getStepUserDefined/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Boolean> getStepUserDefined(Muti1Bean<String> args) throws Exception {
        ResponseMsg<Boolean> msg = new ResponseMsg<Boolean>();
        // The flag for the definition id in Dto1 comes from the service unchanged.
        msg.setResponseBody(bpmDisplayServiceS.getStepUserDefined(args.getDto1()));
        return msg;
    }
}
