/*
 * Exposes delegation operations as JSON endpoints under one RESTEasy path, and every method
 * unpacks its request and forwards it to ProcessWorkHandRmi, which does the work. Arguments arrive
 * as path parameters, a raw body string, a key-value map, or a Muti2Bean/Muti3Bean/Muti4Bean. In
 * those beans the dto1..dto4 slots carry positional arguments, so clients must fill the slots in
 * the order each method reads them. Results are wrapped in ResponseMsg. Queries return the RMI
 * value as the body, while most commands set "ok" only after the call returns and let any
 * exception propagate.
 */
package ixrano.platform6.bpm.workhand.rest;

import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.rmi.ProcessWorkHandRmi;
import ixrano.platform6.bpm.api.vo.WorkHandTaskVo;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.api.vo.WorkHandVo;
import ixrano.platform6.bpm.workhand.domain.SysWorkHandExt;
import ixrano.platform6.bpm.workhand.service.WorkHandEvent;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

import com.fasterxml.jackson.databind.ObjectMapper;

@RestEasyController
@Path("/api/platform6/bpmengine/WorkHand")
public class ProcessWorkHandRest {

    /**
     * Required collaborator that every endpoint delegates to; the context fails to start if no
     * bean is found.
     */
    @Autowired
    private ProcessWorkHandRmi processWorkHandRmi;
    /**
     * Optional injection: with no WorkHandEvent beans present, the list stays null rather than
     * empty.
     */
    @Autowired(required = false)
    private List<WorkHandEvent> sysWorkHandEvents;

    /**
     * Also optional, and remains null when no ProcessEngine bean exists.
     */
    @Autowired(required = false)
    private ProcessEngine processEngine;

    /**
     * The four sys API loaders below use default required injection, so a bean must exist for
     * each.
     */
    @Autowired
    SysUserAPI sysUserLoader;
    @Autowired
    SysUserDeptPositionAPI sysUserDeptPositionLoader;
    @Autowired
    SysDeptAPI sysDeptLoader;
    @Autowired
    SysOrgAPI sysOrgLoader;

    /**
     * 根据委托主键获取委托关系
     *
     * @param id 委托主键
     * @return 委托信息
     * @throws Exception 异常
     */
    @GET
    @Path("/getSysWorkHandById/v1/{id}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<WorkHandVo> getSysWorkHandById(@PathParam("id") String id) throws Exception {
        // The RMI result goes into the body unchanged; no status or message field is set here.
        ResponseMsg<WorkHandVo> msg = new ResponseMsg<WorkHandVo>();
        msg.setResponseBody(processWorkHandRmi.getSysWorkHandById(id));
        return msg;
    }

    /**
     * 返回当前用户的所有未过期委托列表
     *
     * @param userId 当前用户ID
     * @return 当前用户的所有未过期委托列表
     */
    @GET
    @Path("/getSysWorkHandByUserId/v1/{userId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<WorkHandVo> getSysWorkHandByUserId(@PathParam("userId") String userId)
        throws Exception {
        ResponseMsg<WorkHandVo> msg = new ResponseMsg<WorkHandVo>();
        // Same wrapping as the by-id lookup, keyed on the user id taken from the path.
        msg.setResponseBody(processWorkHandRmi.getSysWorkHandByUserId(userId));
        return msg;
    }

    /**
     * 新增或更新委托关系,更新任务到委托关系
     *
     * @param args 委托信息和选中的工作信息
     * @return returns
     * @throws Exception 异常
     */
    @POST
    @Path("/insertSysWorkHandByVo/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> insertSysWorkHand(Muti2Bean<WorkHandVo, List<Map<String, String>>> args)
        throws Exception {
        ResponseMsg<String> msg = new ResponseMsg<String>();
        // dto1 is the delegation itself and dto2 the list of selected work items as string maps.
        // They are passed in that order, and the string the RMI returns becomes the body.
        msg.setResponseBody(processWorkHandRmi.insertSysWorkHand(args.getDto1(), args.getDto2()));
        return msg;
    }

    /**
     * 更新委托关系
     *
     * @param workhandVo 委托关系
     * @return 委托关系
     * @throws Exception 异常
     */
    @POST
    @Path("/updateSysWorkHand/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> updateSysWorkHand(WorkHandVo workhandVo) throws Exception {
        ResponseMsg<String> msg = new ResponseMsg<String>();
        // If the update throws, the exception leaves the method before "ok" is set, so "ok" means
        // the RMI call finished.
        processWorkHandRmi.updateSysWorkHand(workhandVo);
        msg.setResponseBody("ok");
        return msg;
    }

    /**
     * 删除委托关系
     *
     * @param workhandVo 委托关系
     * @return 委托关系
     * @throws Exception 异常
     */
    @POST
    @Path("/deleteSysWorkHand/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> deleteSysWorkHand(WorkHandVo workhandVo) throws Exception {
        ResponseMsg<String> msg = new ResponseMsg<String>();
        // Deletes by the full VO; deleteSysWorkHandById deletes by key alone.
        processWorkHandRmi.deleteSysWorkHand(workhandVo);
        msg.setResponseBody("ok");
        return msg;
    }

    /**
     * 根据委托主键删除委托关系
     *
     * @param id 委托主键
     * @return 委托关系
     */
    @POST
    @Path("/deleteSysWorkHandById/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> deleteSysWorkHandById(String id) {
        // The id is the whole request body bound as a String, not a JSON field or a path segment.
        ResponseMsg<String> msg = new ResponseMsg<String>();
        // As with the VO variant, "ok" follows only a call that returned.
        processWorkHandRmi.deleteSysWorkHandById(id);
        msg.setResponseBody("ok");
        return msg;
    }

    /**
     * 分页返回委托关系列表
     *
     * @param mb 分页信息和查询条件
     * @return 委托关系列表
     * @throws Exception 异常
     */
    @POST
    @Path("/getSysWorkHandListByPage/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Object>> getSysWorkHandListByPage(
        Muti2Bean<Map<String, Object>, Map<String, Object>> mb)
        throws Exception {

        // dto1 holds the paging information and dto2 the query conditions; swapping them would
        // send the conditions as paging.
        Map<String, Object> pageFrom = mb.getDto1();
        Map<String, Object> parameter = mb.getDto2();

        ResponseMsg<Map<String, Object>> msg = new ResponseMsg<Map<String, Object>>();
        // The returned map is passed back as is, so its keys are whatever the RMI puts there.
        msg.setResponseBody(processWorkHandRmi.getSysWorkHandListByPage(pageFrom, parameter));
        return msg;
    }

    /**
     * 委托时,创建委托关系同时,对于各个用户创建待办委托任务关系
     *
     * @param map 委托任务信息
     * @return 更新或创建结果
     */
    @POST
    @Path("/insertWorkHandTask/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> insertWorkHandTask(Map<String, Object> map) {
        // Each of these keys must hold a string or be absent. A number or object under them fails
        // the cast with ClassCastException, and an absent key yields null.
        String instanceId = (String) map.get("instanceId");
        String executionId = (String) map.get("executionId");
        String hisTaskId = (String) map.get("hisTaskId");
        String trackId = (String) map.get("trackId");
        // After JSON binding the nested workHandUsers value is generic maps, so a new ObjectMapper
        // converts it into WorkHandUsers; a missing key converts to null.
        WorkHandUsers workHandUsers = new ObjectMapper().convertValue(map.get("workHandUsers"), WorkHandUsers.class);

        ResponseMsg<String> msg = new ResponseMsg<String>();
        processWorkHandRmi.insertWorkHandTask(instanceId, executionId, hisTaskId, trackId, workHandUsers);
        msg.setResponseBody("ok");
        return msg;
    }

    /**
     * 根据委托用户和待办任务ID删除委托任务关系
     *
     * @param map 委托用户(workOwnerId)和待办历史任务ID(hisTaskId)
     * @return 删除结果
     */
    @POST
    @Path("/deleteWorkHandTask01/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> deleteWorkHandTask(Map<String, Object> map) {
        // Shares its Java name with the single-argument deleteWorkHandTask. The two are told apart
        // by path, and this 01 variant takes both the owner and the history task id from the map.
        String workOwnerId = (String) map.get("workOwnerId");
        String hisTaskId = (String) map.get("hisTaskId");

        ResponseMsg<String> msg = new ResponseMsg<String>();
        // Both values are passed in owner-then-task order.
        processWorkHandRmi.deleteWorkHandTask(workOwnerId, hisTaskId);
        msg.setResponseBody("ok");
        return msg;
    }

    /**
     * 根据委托用户删除委托任务关系
     *
     * @param workOwnerId 委托用户ID
     * @return 删除结果
     */
    @POST
    @Path("/deleteWorkHandTask/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> deleteWorkHandTask(String workOwnerId) {
        // Deletes by owner id alone, read from the raw body string, whereas the 01 variant also
        // narrows by history task id.
        processWorkHandRmi.deleteWorkHandTask(workOwnerId);
        ResponseMsg<String> msg = new ResponseMsg<String>();
        msg.setResponseBody("ok");
        return msg;
    }

    /**
     * 根据委托人获取待办委托任务
     *
     * @param workOwnerId 委托用户ID
     * @return 委托任务关系列表
     * @throws Exception 异常
     */
    @GET
    @Path("/getWorkHandTaskList/v1/{workOwnerId}")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<WorkHandTaskVo>> getWorkHandTaskList(@PathParam("workOwnerId") String workOwnerId)
        throws Exception {
        ResponseMsg<List<WorkHandTaskVo>> msg = new ResponseMsg<List<WorkHandTaskVo>>();
        // A GET with the owner id in the path; the list from the RMI becomes the body.
        msg.setResponseBody(processWorkHandRmi.getWorkHandTaskList(workOwnerId));
        return msg;
    }

    /**
     * 根据委托用户删除对应的待办转移数据
     *
     * @param workOwnerId 委托用户ID
     * @return 删除结果
     * @throws Exception 异常
     */
    @POST
    @Path("/deleteSysWorkHandPass/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> deleteSysWorkHandPass(String workOwnerId) throws Exception {
        ResponseMsg<String> msg = new ResponseMsg<String>();
        // The owner id again comes from the raw body; the overload at deleteSysWorkHandPass01
        // narrows deletion to the given tasks.
        processWorkHandRmi.deleteSysWorkHandPass(workOwnerId);
        msg.setResponseBody("ok");
        return msg;
    }

    /**
     * 取消代办是根据代办主键
     *
     * @param id 代办主键
     * @throws Exception 异常
     */
    @POST
    @Path("/cancelWorkHand/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> cancelWorkHand(String id) throws Exception {
        // Unlike the other commands, no "ok" body is set, so callers learn of failure only through
        // the exception.
        ResponseMsg<Void> msg = new ResponseMsg<Void>();

        processWorkHandRmi.cancelWorkHand(id);

        return msg;
    }

    /**
     * <p>
     * Description:删除代办转移数据
     * </p>
     *
     * @param mb 历史任务列表和委托用户ID
     */
    @POST
    @Path("/deleteSysWorkHandPass01/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> deleteSysWorkHandPass(
        Muti2Bean<Collection<WorkHandTaskVo>, String> mb) throws Exception {

        // dto1 lists the history tasks to clear and dto2 names the owner; the RMI receives them in
        // that order.
        Collection<WorkHandTaskVo> historyTaskImpls = mb.getDto1();
        String workOwnerId = mb.getDto2();

        ResponseMsg<String> msg = new ResponseMsg<String>();
        processWorkHandRmi.deleteSysWorkHandPass(historyTaskImpls, workOwnerId);
        msg.setResponseBody("ok");
        return msg;
    }

    /**
     * <p>
     * Description:根据用户ID查询移交的所有信息
     * </p>
     *
     * @param userId 用户ID
     * @param sysLanguageCode 语言
     * @return 移交信息
     */
    @GET
    @Path("/getWorkHandVoByUserId/v1/{userId}/{sysLanguageCode}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<WorkHandVo> getWorkHandVoByUserId(
        @PathParam("userId") String userId,
        @PathParam("sysLanguageCode") String sysLanguageCode) {
        ResponseMsg<WorkHandVo> msg = new ResponseMsg<WorkHandVo>();
        // Both path segments pass through unchanged to the RMI.
        msg.setResponseBody(processWorkHandRmi.getWorkHandVoByUserId(userId, sysLanguageCode));
        return msg;
    }

    /***
     * 转交任务
     * @param args 转交的任务列表、转出用户ID、转入用户ID
     *
     */
    @POST
    @Path("/transferTask/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> transferTask(
        Muti3Bean<List<WorkHandTaskVo>, String, String> args) throws Exception {

        // The slot order is fixed: dto1 holds the tasks to move, dto2 the user they leave and dto3
        // the user receiving them. Swapping dto2 and dto3 reverses the transfer.
        List<WorkHandTaskVo> workHandTaskVos = args.getDto1();
        String fromUserId = args.getDto2();
        String toUserId = args.getDto3();
        ResponseMsg<String> msg = new ResponseMsg<String>();
        processWorkHandRmi.transferTask(workHandTaskVos, fromUserId, toUserId);
        msg.setResponseBody("ok");
        return msg;
    }

    /***
     * 转交所有任务
     * @param args 转出用户ID、转入用户ID、工作类型、工作对象
     *
     */
    @POST
    @Path("/transferAllTask/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> transferAllTask(
        Muti4Bean<String, String, String, String> args) throws Exception {
        // Four string slots in order: source user, target user, work hand type and work hand data,
        // all forwarded as strings.
        String fromUserId = args.getDto1();
        String toUserId = args.getDto2();
        String workHandType = args.getDto3();
        String workHandData = args.getDto4();
        ResponseMsg<String> msg = new ResponseMsg<String>();
        processWorkHandRmi.transferAllTask(fromUserId, toUserId, workHandType, workHandData);
        msg.setResponseBody("ok");
        return msg;
    }

    /**
     * <p>
     * Description:根据ID显示详细信息
     * </p>
     *
     * @param id 主键
     */
    @POST
    @Path("/showWorkhand/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Muti2Bean<WorkHandVo, List<SysWorkHandExt>>> showWorkhand(String id) throws Exception {
        // Two RMI calls with the same id fill the pair. For id "A", dto1 holds the delegation
        // getSysWorkHandById returns for "A", and dto2 holds the list getSysWorkHandExtsByPid
        // returns for "A".
        ResponseMsg<Muti2Bean<WorkHandVo, List<SysWorkHandExt>>> msg = new ResponseMsg<Muti2Bean<WorkHandVo, List<SysWorkHandExt>>>();
        Muti2Bean<WorkHandVo, List<SysWorkHandExt>> bean = new Muti2Bean<WorkHandVo, List<SysWorkHandExt>>();
        bean.setDto1(processWorkHandRmi.getSysWorkHandById(id));
        bean.setDto2(processWorkHandRmi.getSysWorkHandExtsByPid(id));
        msg.setResponseBody(bean);
        return msg;
    }


}
