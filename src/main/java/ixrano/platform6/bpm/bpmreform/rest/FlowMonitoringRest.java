/*
 * Exposes the flow-monitoring statistics of the service layer as JSON-in, JSON-out POST endpoints
 * under one base path, each method path ending in /v1. Every method follows the same route: it
 * unwraps a generic multi-value request bean (Muti3Bean, Muti4Bean or Muti5Bean) by reading
 * getDto1 onward in order, passes those values positionally to a method of the injected
 * FlowMonitoringRestService, and puts the result into a fresh ResponseMsg as its body. Summary
 * endpoints return a List of Maps, while detail endpoints take a trailing PageParameter and return
 * a QueryRespBean of a row DTO. The injected service reference is the only state the methods
 * share, no endpoint needs another to be called first, and service exceptions are not caught here.
 */
package ixrano.platform6.bpm.bpmreform.rest;

import ixrano.platform6.bpm.bpmreform.domain.DetailByBpmDTO;
import ixrano.platform6.bpm.bpmreform.domain.TimeAndPutDetailDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailByDeptDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailByPosDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailByUserDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailDTO;
import ixrano.platform6.bpm.bpmreform.service.FlowMonitoringRestService;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程监控统计接口
 */
@RestEasyController
@Path("/api/bpa/bpmengine/FlowMonitoringRest")
public class FlowMonitoringRest{

    @Autowired
    private FlowMonitoringRestService flowMonitoringRestService;
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  流程监控 - 流程总量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getInstCountByProcS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getInstCountByProcS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           // The response wrapper is built before the service call, so if that call throws, this
           // object is dropped and the exception leaves the method unchanged, because nothing in
           // this class catches it.
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // Muti3Bean fields map positionally: dto1, the list of strings, becomes the first
           // service argument, and dto2 and dto3, the two dates, become the second and third. If
           // the deserialized args is null, this first getter call throws NullPointerException.
           List<Map<String,Object>> list =flowMonitoringRestService.getInstCountByProcS(args.getDto1(), args.getDto2(), args.getDto3());
           // The list is stored exactly as returned: a null or empty result from the service
           // reaches the client as a null or empty body, not as an error.
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  流程监控 - 流程总量明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getInstCountByProcSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getInstCountByProcSByPage(Muti4Bean<List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // This is the paged counterpart of the summary above. It reads a fourth field, a
           // PageParameter, and forwards it untouched. This class applies no page bounds or
           // default size, so whatever dto4 carries, null included, is what the service receives.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getInstCountByProcSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           // The variable is named list but holds a QueryRespBean of DetailByBpmDTO rows. It is
           // placed as the body without inspection.
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  流程监控 - 任务总量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getTaskCountByProcS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getTaskCountByProcS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The request type is the same Muti3Bean<List<String>, Date, Date> as the
           // instance-count endpoint, so one JSON body fits both paths; only the service method
           // that receives the three values differs.
           List<Map<String,Object>> list =flowMonitoringRestService.getTaskCountByProcS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  流程监控 - 任务总量明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getTaskCountByProcSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getTaskCountByProcSByPage(Muti4Bean<List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // Argument order is dto1, dto2, dto3, dto4, mapping to list, date, date, page. If the
           // generic order of Muti4Bean in the signature changes without changing this call,
           // values reach the wrong service parameters, or the call stops compiling once the types
           // no longer line up.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getTaskCountByProcSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  流程监控 - 流程转入部门数
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getToDeptCountByProcS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getToDeptCountByProcS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // How the two Date fields are read from JSON (epoch millis, formatted text or something
           // else) is decided by the configured JSON provider, not here; this method only passes
           // the resulting objects on as the second and third arguments.
           List<Map<String,Object>> list =flowMonitoringRestService.getToDeptCountByProcS(args.getDto1(), args.getDto2(), args.getDto3());
           // No other field of ResponseMsg is set in this class, so any status or message it
           // carries is whatever its no-argument constructor leaves.
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 流程监控 - 流程转入部门数明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getToDeptCountByProcSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getToDeptCountByProcSByPage(Muti4Bean<List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // The endpoint is reached by POST at the class path plus this method's path, for
           // example /api/bpa/bpmengine/FlowMonitoringRest/getToDeptCountByProcSByPage/v1. The
           // body must be a Muti4Bean whose fourth member is the PageParameter handed to the
           // service.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getToDeptCountByProcSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  流程监控 - 流程转入岗位数
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getToPosCountByProcS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getToPosCountByProcS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The methods hold no per-request state in fields, so concurrent requests to this or
           // any other endpoint share only the injected service; whatever ordering or locking
           // exists lives beyond this class.
           List<Map<String,Object>> list =flowMonitoringRestService.getToPosCountByProcS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  流程监控 - 流程转入岗位数明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getToPosCountByProcSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getToPosCountByProcSByPage(Muti4Bean<List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // The detail rows share the DetailByBpmDTO element type with the other process-level
           // detail endpoints, so a client can render all of them with one row layout.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getToPosCountByProcSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**--------------------------------------------------------以上流程统计---------------------------------------------------------------------------------------------------------------------**/

/**--------------------------------------------------------以下按人员统计------------------------------------------------------------------------------------------------------------**/
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  按人员统计 - 流程发起量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getInstCountByUserS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getInstCountByUserS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The user-grouped summary keeps the same three-value request shape as the
           // process-grouped ones; the grouping is chosen only by which service method is called,
           // never by a flag in the body.
           List<Map<String,Object>> list =flowMonitoringRestService.getInstCountByUserS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 按人员统计 - 流程发起量明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getInstCountByUserSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getInstCountByUserSByPage(Muti4Bean<List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // The fourth request value is the PageParameter; a request that omits it deserializes
           // with dto4 empty, and that null is forwarded as is, because no default is substituted
           // here.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getInstCountByUserSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  按部门统计 - 流程发起量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getInstCountByDeptS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getInstCountByDeptS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // Although listed among the per-user endpoints, this handler calls the
           // department-grouped service method; the request and response types are the same as its
           // per-user neighbours, so only the service method decides the grouping.
           List<Map<String,Object>> list =flowMonitoringRestService.getInstCountByDeptS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 按部门统计 - 流程发起量明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getInstCountByDeptSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getInstCountByDeptSByPage(Muti4Bean<List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // Dates and the list filter travel through unchanged, in the same positions as in the
           // summary endpoint above; keeping that order identical lets a client reuse the summary
           // request and just append the page parameter as the fourth member.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getInstCountByDeptSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  按人员统计 - 任务总量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getTaskCountByUserS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getTaskCountByUserS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The result type is a generic List of Maps, so its keys and value types are whatever
           // the service puts in each map; this method neither renames nor filters them before
           // they are serialized.
           List<Map<String,Object>> list =flowMonitoringRestService.getTaskCountByUserS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 按人员统计 - 任务总量明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getTaskCountByUserSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getTaskCountByUserSByPage(Muti4Bean<List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // Any exception from the paged query, checked or unchecked, passes straight through,
           // since the signature declares throws Exception and the body has no try block.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getTaskCountByUserSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }

/**--------------------------------------------------------以下按部门统计------------------------------------------------------------------------------------------------------------**/
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  按部门统计 - 任务总量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getTaskCountByDeptS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getTaskCountByDeptS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // This department-grouped task summary uses the same request shape as every other
           // Muti3Bean endpoint here: a string list followed by two dates.
           List<Map<String,Object>> list =flowMonitoringRestService.getTaskCountByDeptS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 按部门统计 -  任务总量明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getTaskCountByDeptSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getTaskCountByDeptSByPage(Muti4Bean<List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // The QueryRespBean is returned as the whole body, so whatever paging metadata it holds
           // alongside the rows reaches the client with no changes made here.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getTaskCountByDeptSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**--------------------------------------------------------以下按岗位统计------------------------------------------------------------------------------------------------------------**/
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  按岗位统计 - 流程发起量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getInstCountByPosS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getInstCountByPosS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // For example, a body whose dto1 is a list of two strings and whose dto2 and dto3 are
           // two dates produces one service call with exactly those three objects. The list is not
           // copied or de-duplicated here.
           List<Map<String,Object>> list =flowMonitoringRestService.getInstCountByPosS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 按岗位统计 -  流程发起量明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getInstCountByPosSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getInstCountByPosSByPage(Muti4Bean<List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // The paged position-grouped detail forwards four values; because the fourth member is
           // typed PageParameter, a JSON body whose fourth member cannot be read as one fails
           // during deserialization, before this line runs.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getInstCountByPosSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  按岗位统计 - 任务总量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getTaskCountByPosS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getTaskCountByPosS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // This is the same adapter pattern again: one service call, one body assignment, one
           // return. The service method name matches the endpoint name, which keeps lookups
           // between layers direct.
           List<Map<String,Object>> list =flowMonitoringRestService.getTaskCountByPosS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 按岗位统计 -  任务总量明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getTaskCountByPosSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getTaskCountByPosSByPage(Muti4Bean<List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // Only the service method differs from the other task-count detail endpoints; the
           // argument list and the DetailByBpmDTO element type are the same.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getTaskCountByPosSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }

/**--------------------------------------------------------以下按环节统计------------------------------------------------------------------------------------------------------------**/
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  按环节统计 - 任务总量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getTaskCountByActivityS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getTaskCountByActivityS(Muti4Bean<List<String>,List<String>, Date, Date> args) throws Exception {
           // The wrapper is created first, so this method always returns a ResponseMsg instance
           // when it returns at all; its body is left unset only if the service returns null.
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // Unlike the process, user, department and position endpoints, the activity endpoints
           // take a Muti4Bean that starts with two string lists. dto1 and dto2 are passed as the
           // first and second arguments and the dates move to third and fourth, so swapping the
           // two lists in a request changes the result without any error.
           List<Map<String,Object>> list =flowMonitoringRestService.getTaskCountByActivityS(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 按环节统计 -  全部环节-任务总量明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getTaskCountByActivitySByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getTaskCountByActivitySByPage(Muti5Bean<List<String>,List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // This endpoint takes a Muti5Bean: two string lists, two dates, then the PageParameter
           // as dto5. It is the only kind of detail call where paging is the fifth service
           // argument, not the fourth.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getTaskCountByActivitySByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4(),args.getDto5());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  按环节统计 - 流程转入部门数
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getToDeptCountByActivityS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getToDeptCountByActivityS(Muti4Bean<List<String>,List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // This handler has the same two-list, two-date layout as the task-count-by-activity
           // endpoint, and both lists are mandatory in position: a body that supplies only one
           // list leaves dto2 null, and that null is forwarded as the second service argument.
           List<Map<String,Object>> list =flowMonitoringRestService.getToDeptCountByActivityS(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 按环节统计 -  全部环节-流程转入部门数明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getToDeptCountByActivitySByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getToDeptCountByActivitySByPage(Muti5Bean<List<String>,List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // Five values go across, in declaration order. If a sixth filter is added to the
           // service method, the request type must grow to a larger bean as well, because
           // Muti5Bean exposes getters only up to getDto5.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getToDeptCountByActivitySByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4(),args.getDto5());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  按环节统计 - 流程转入岗位数
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getToPosCountByActivityS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getToPosCountByActivityS(Muti4Bean<List<String>,List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The position-count-by-activity summary mirrors the department variant above it. The
           // only difference is the service method, so both can be driven by the same request
           // body.
           List<Map<String,Object>> list =flowMonitoringRestService.getToPosCountByActivityS(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 按环节统计 -  全部环节-流程转入岗位数明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getToPosCountByActivitySByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getToPosCountByActivitySByPage(Muti5Bean<List<String>,List<String>, Date,Date, PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // The result is typed QueryRespBean<DetailByBpmDTO>, the same as the other activity
           // detail endpoints, and is returned with no post-processing.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getToPosCountByActivitySByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4(),args.getDto5());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }

/**--------------------------------------------------------以下待办分析------------------------------------------------------------------------------------------------------------**/
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  待办分析 - 待办任务统计 - 流程
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getWaitForTaskCountByProc/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getWaitForTaskCountByProc(Muti3Bean<List<String>, Date, Date> args) throws Exception {
            ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
            // This begins the pending-task analysis endpoints. They keep the three-value request
            // but have no paged detail counterpart in this class, so the client gets only the
            // aggregated list for this view.
            List<Map<String,Object>> list =flowMonitoringRestService.getWaitForTaskCountByProc(args.getDto1(), args.getDto2(), args.getDto3());
            // The list is not sorted, truncated or summed here; any ordering the client sees is
            // the order the service returns.
            responseMsg.setResponseBody(list);
            return responseMsg;
      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：按流程统计-待办任务时长
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getMaxTimeByProc/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getMaxTimeByProc(Muti3Bean<List<String>, Date, Date> args) throws Exception {
         ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
         // The result rows are plain maps, so any duration values inside them keep whatever unit
         // and numeric type the service chooses; this class does no conversion between time units.
         List<Map<String,Object>> list =flowMonitoringRestService.getMaxTimeByProc(args.getDto1(), args.getDto2(), args.getDto3());
         responseMsg.setResponseBody(list);
         return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：待办分析 - 任务处理统计- 流程统计
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getTaskCountByProc/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getTaskCountByProc(Muti3Bean<List<String>, Date, Date> args) throws Exception {
      ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
      // This method calls getTaskCountByProc, not the getTaskCountByProcS used by the earlier
      // task-total endpoint. Both take the same three arguments, so the service method alone
      // decides the difference in results.
      List<Map<String,Object>> list =flowMonitoringRestService.getTaskCountByProc(args.getDto1(), args.getDto2(), args.getDto3());
      responseMsg.setResponseBody(list);
      return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 待办分析 - 待办任务统计 - 人员
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getWaitForTaskCountByUser/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getWaitForTaskCountByUser(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The per-user pending count receives the same list and date pair as the per-process
           // version; nothing here checks that the first date is before the second, so a reversed
           // range reaches the service as sent.
           List<Map<String,Object>> list =flowMonitoringRestService.getWaitForTaskCountByUser(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：待办分析-待办任务平均时长-按人员统计
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getAvgTaskTimeByUser/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getAvgTaskTimeByUser(Muti3Bean<List<String>, Date, Date> args) throws Exception {
         ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
         // Any averaging happens outside this class. This method only relays the service's
         // per-user maps, so a value that is empty or zero in the service result is passed on
         // unchanged.
         List<Map<String,Object>> list =flowMonitoringRestService.getAvgTaskTimeByUser(args.getDto1(), args.getDto2(), args.getDto3());
         responseMsg.setResponseBody(list);
         return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 待办分析 - 任务处理统计- 人员统计
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getTaskCountByUser/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getTaskCountByUser(Muti3Bean<List<String>, Date, Date> args) throws Exception {
      ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
      // The per-user handled-task count uses the endpoint name as its service method name; keep
      // the two in step when renaming, because the JAX-RS path string is separate and would not
      // follow a Java rename.
      List<Map<String,Object>> list =flowMonitoringRestService.getTaskCountByUser(args.getDto1(), args.getDto2(), args.getDto3());
      responseMsg.setResponseBody(list);
      return responseMsg;
   }

/**--------------------------------------------------------以下按部门统计------------------------------------------------------------------------------------------------------------**/

/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  待办分析 - 按部门统计 - 待办任务量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getWaitForTaskCountByDept/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getWaitForTaskCountByDept(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The department-grouped pending count keeps the Muti3Bean shape. An empty dto1 list is
           // still a valid value and is forwarded as an empty list, not turned into null.
           List<Map<String,Object>> list =flowMonitoringRestService.getWaitForTaskCountByDept(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 待办分析 - 按部门统计 - 待办任务平均时长
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getAvgTaskTimeByDept/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getAvgTaskTimeByDept(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // Like the per-user average, this returns the service's maps without rounding or
           // formatting, so how many decimal places the client sees depends only on the service
           // and the JSON serializer.
           List<Map<String,Object>> list =flowMonitoringRestService.getAvgTaskTimeByDept(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  待办分析 - 按部门统计 - 流程任务量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getTaskCountByDept/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getTaskCountByDept(Muti3Bean<List<String>, Date, Date> args) throws Exception {
        ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
        // The department-grouped handled-task count is the third department endpoint in this
        // group, alongside the pending count and the average time, and all three accept the same
        // request body.
        List<Map<String,Object>> list =flowMonitoringRestService.getTaskCountByDept(args.getDto1(), args.getDto2(), args.getDto3());
        responseMsg.setResponseBody(list);
        return responseMsg;
   }

/**--------------------------------------------------------以下按岗位统计------------------------------------------------------------------------------------------------------------**/

/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  待办分析-按岗位统计-待办任务量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getWaitForTaskCountByPos/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getWaitForTaskCountByPos(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The position-grouped pending count follows the department version field for field:
           // list first, then the two dates.
           List<Map<String,Object>> list =flowMonitoringRestService.getWaitForTaskCountByPos(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 :待办分析 - 按岗位统计 - 待办任务平均时长
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getAvgTaskTimeByPos/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getAvgTaskTimeByPos(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The per-position average duration is returned raw, and the method adds nothing to the
           // response beyond the body.
           List<Map<String,Object>> list =flowMonitoringRestService.getAvgTaskTimeByPos(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 : 待办分析 - 按岗位统计 - 流程任务量
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getTaskCountByPos/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getTaskCountByPos(Muti3Bean<List<String>, Date, Date> args) throws Exception {
        ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
        // This ends the pending-analysis group. As with the others, the ResponseMsg is always
        // freshly constructed per request, so no body can carry over between calls.
        List<Map<String,Object>> list =flowMonitoringRestService.getTaskCountByPos(args.getDto1(), args.getDto2(), args.getDto3());
        responseMsg.setResponseBody(list);
        return responseMsg;
   }

/**--------------------------------------------------------以下KPI分析---------------------------------------------------------------------------------------------------------------------**/
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  KPI分析 - 按流程统计四项KPI - 图表
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForProcS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getKPIAnalyzeForProcS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The KPI chart endpoints start here. The summary returns a List of Maps, presumably
           // one map per chart entry, but the shape of each map is set entirely by the service.
           List<Map<String,Object>> list =flowMonitoringRestService.getKPIAnalyzeForProcS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  KPI分析 - 按流程统计四项KPI - 图表明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForProcSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getKPIAnalyzeForProcSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // The chart-detail variant adds the PageParameter as dto4. Its rows are DetailByBpmDTO,
           // the same row type as the count details earlier, so one detail grid can serve both.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getKPIAnalyzeForProcSByPage( args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  KPI分析 - 按任务统计四项KPI - 图表
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForTaskS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getKPIAnalyzeForTaskS(Muti3Bean<List<String>, Date, Date> args ) throws Exception{
         ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
         // The task-level KPI chart takes the same three values as the process-level one; the
         // service method name alone selects the task view.
         List<Map<String,Object>> list =flowMonitoringRestService.getKPIAnalyzeForTaskS(args.getDto1(), args.getDto2(), args.getDto3());
         responseMsg.setResponseBody(list);
         return responseMsg;
      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  KPI分析 - 按任务统计四项KPI - 图表明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForTaskSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getKPIAnalyzeForTaskSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception{
         ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
         // As with every paged endpoint here, the page request is forwarded without validation, so
         // a negative or oversized page value from the client reaches the service as sent.
         QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getKPIAnalyzeForTaskSByPage( args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
         responseMsg.setResponseBody(list);
         return responseMsg;
      }


/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按流程统计
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForProcS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getEffAnalyzeForProcS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
      ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
      // The validity-analysis summary shares its request shape with the KPI summaries, so a screen
      // can switch between the two by changing only the path.
      List<Map<String,Object>> list =flowMonitoringRestService.getEffAnalyzeForProcS(args.getDto1(), args.getDto2(), args.getDto3());
      responseMsg.setResponseBody(list);
      return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按流程统计-明细
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForProcSByPage/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getEffAnalyzeForProcSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
         ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
         // The PageParameter is the fourth argument. The returned QueryRespBean is assigned
         // directly, with no null check, so a null from the service yields a response with a null
         // body.
         QueryRespBean<DetailByBpmDTO> list =flowMonitoringRestService.getEffAnalyzeForProcSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
         responseMsg.setResponseBody(list);
         return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按任务统计
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForTaskS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getEffAnalyzeForTaskS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
        ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
        // The task-level validity summary relays the service list as is; an empty list is a normal
        // result and is not turned into an error or a default.
        List<Map<String,Object>> list =flowMonitoringRestService.getEffAnalyzeForTaskS(args.getDto1(), args.getDto2(), args.getDto3());
        responseMsg.setResponseBody(list);
        return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按任务统计-明细
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForTaskSByPage/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getEffAnalyzeForTaskSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
         ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
         // The detail rows use DetailByBpmDTO again, so validity and KPI detail pages share one
         // row class and the client sees the same row fields.
         QueryRespBean<DetailByBpmDTO> list =flowMonitoringRestService.getEffAnalyzeForTaskSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
         responseMsg.setResponseBody(list);
         return responseMsg;
   }

/**--------------------------------------------------------以下KPI分析按机构统计---------------------------------------------------------------------------------------------------------------------**/
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  KPI分析 - 按机构统计四项KPI - 图表
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForProcByOrgS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getKPIAnalyzeForProcByOrgS(Muti3Bean<List<String>, Date, Date> args) throws Exception{
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The organization-grouped KPI chart starts a block that repeats the process and task
           // KPI and validity endpoints per grouping: organization here, then department, position
           // and activity.
           List<Map<String,Object>> list =flowMonitoringRestService.getKPIAnalyzeForProcByOrgS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  KPI分析 - 按机构统计四项KPI-图表明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForProcByOrgSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getKPIAnalyzeForProcByOrgSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // The paged organization KPI detail forwards dto1 to dto4 in order. Leaving out
           // args.getDto4() would not compile, because the service call needs all four arguments.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getKPIAnalyzeForProcByOrgSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 : KPI分析 - 按机构统计四项KPI - 图表
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForTaskByOrgS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getKPIAnalyzeForTaskByOrgS(Muti3Bean<List<String>, Date, Date> args) throws Exception{
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The task KPI chart per organization uses the same request as the process version;
           // JSON produced by the client for one can be posted unchanged to the other.
           List<Map<String,Object>> list =flowMonitoringRestService.getKPIAnalyzeForTaskByOrgS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 : KPI分析 - 按机构统计四项KPI-图表明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForTaskByOrgSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getKPIAnalyzeForTaskByOrgSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // Rows come back as DetailByBpmDTO inside a QueryRespBean. This handler neither counts
           // nor reorders them before returning.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getKPIAnalyzeForTaskByOrgSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按机构统计
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForProcByOrgS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getEffAnalyzeForProcByOrgS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
        ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
        // The organization-level validity summary is a one-call relay; exceptions thrown by the
        // service surface to the caller of this method without being wrapped.
        List<Map<String,Object>> list =flowMonitoringRestService.getEffAnalyzeForProcByOrgS(args.getDto1(), args.getDto2(), args.getDto3());
        responseMsg.setResponseBody(list);
        return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按机构统计 -明细图表
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForProcByOrgSByPage/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getEffAnalyzeForProcByOrgSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
         ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
         // For example, a body with a string list, two dates and a PageParameter gives one service
         // call with those four objects in that order, and the QueryRespBean it returns becomes
         // the response body.
         QueryRespBean<DetailByBpmDTO> list =flowMonitoringRestService.getEffAnalyzeForProcByOrgSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
         responseMsg.setResponseBody(list);
         return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按机构统计-任务
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForTaskByOrgS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getEffAnalyzeForTaskByOrgS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
        ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
        // The task-level validity per organization keeps the three-value body, so only the path
        // separates it from the process-level validity per organization.
        List<Map<String,Object>> list =flowMonitoringRestService.getEffAnalyzeForTaskByOrgS(args.getDto1(), args.getDto2(), args.getDto3());
        responseMsg.setResponseBody(list);
        return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按机构统计-任务-明细图表
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForTaskByOrgSByPage/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getEffAnalyzeForTaskByOrgSByPage(Muti4Bean<List<String>, Date, Date, PageParameter> args) throws Exception {
         ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
         // The signature spaces the PageParameter type differently from its neighbours, but the
         // generic type is the same Muti4Bean<List<String>, Date, Date, PageParameter>, so request
         // handling does not change.
         QueryRespBean<DetailByBpmDTO> list =flowMonitoringRestService.getEffAnalyzeForTaskByOrgSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
         responseMsg.setResponseBody(list);
         return responseMsg;
   }

/**--------------------------------------------------------以下KPI分析按部门统计---------------------------------------------------------------------------------------------------------------------**/
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  KPI分析 - 按部门统计四项KPI - 图表
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForProcByDeptS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getKPIAnalyzeForProcByDeptS(Muti3Bean<List<String>, Date, Date> args) throws Exception{
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The department-grouped KPI chart begins the department block. It has the same adapter
           // steps as the organization block, with only the service method changed.
           List<Map<String,Object>> list =flowMonitoringRestService.getKPIAnalyzeForProcByDeptS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  KPI分析 - 按部门统计四项KPI - 图表明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForProcByDeptSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getKPIAnalyzeForProcByDeptSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // The paged detail for the department KPI chart passes the page request on as the
           // fourth argument; the total count, if the QueryRespBean carries one, comes from the
           // service, not from here.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getKPIAnalyzeForProcByDeptSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : KPI分析 - 按部门统计四项KPI - 图表
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForTaskByDeptS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getKPIAnalyzeForTaskByDeptS(Muti3Bean<List<String>, Date, Date> args) throws Exception{
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The task-level department KPI chart uses the three-value body. dto2 and dto3 must
           // both be present for the service to receive two dates; a missing one arrives as null.
           List<Map<String,Object>> list =flowMonitoringRestService.getKPIAnalyzeForTaskByDeptS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : KPI分析 - 按部门统计四项KPI - 图表明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForTaskByDeptSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getKPIAnalyzeForTaskByDeptSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // This detail endpoint returns the same QueryRespBean<DetailByBpmDTO> type as the
           // process-level department detail, so the client can share its parsing.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getKPIAnalyzeForTaskByDeptSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
      }
/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按部门统计
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
   @Path("/getEffAnalyzeForProcByDeptS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getEffAnalyzeForProcByDeptS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
      ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
      // The department validity summary forwards its three values in their order in the request
      // bean, with no reordering or defaulting.
      List<Map<String,Object>> list =flowMonitoringRestService.getEffAnalyzeForProcByDeptS(args.getDto1(), args.getDto2(), args.getDto3());
      responseMsg.setResponseBody(list);
      return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按部门统计-明细
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
   @Path("/getEffAnalyzeForProcByDeptSByPage/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getEffAnalyzeForProcByDeptSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
         ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
         // In this paged department validity detail, the local variable is reassigned nowhere; the
         // single service result is what the client receives.
         QueryRespBean<DetailByBpmDTO> list =flowMonitoringRestService.getEffAnalyzeForProcByDeptSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
         responseMsg.setResponseBody(list);
         return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按部门统计-任务
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForTaskByDeptS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getEffAnalyzeForTaskByDeptS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
      ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
      // The task-level department validity summary relays a List of Maps; since Map keys are not
      // fixed by this class, a change in the service's keys reaches clients with no compile-time
      // warning here.
      List<Map<String,Object>> list =flowMonitoringRestService.getEffAnalyzeForTaskByDeptS(args.getDto1(), args.getDto2(), args.getDto3());
      responseMsg.setResponseBody(list);
      return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按部门统计-任务-明细图表
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForTaskByDeptSByPage/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getEffAnalyzeForTaskByDeptSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
      ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
      // The fourth request member is the paging object; if a client sends it as the third member
      // instead, deserialization fails on type, so the order in the JSON matters.
      QueryRespBean<DetailByBpmDTO> list =flowMonitoringRestService.getEffAnalyzeForTaskByDeptSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
      responseMsg.setResponseBody(list);
      return responseMsg;
   }

/**--------------------------------------------------------以下KPI分析按岗位统计---------------------------------------------------------------------------------------------------------------------**/
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  KPI分析 - 按岗位统计四项KPI - 图表
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForProcByPosS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getKPIAnalyzeForProcByPosS(Muti3Bean<List<String>, Date, Date> args) throws Exception{
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The position-grouped KPI chart starts the position block and keeps the Muti3Bean
           // contract shared by every non-activity summary.
           List<Map<String,Object>> list =flowMonitoringRestService.getKPIAnalyzeForProcByPosS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
     }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  KPI分析 - 按岗位统计四项KPI-图表明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForProcByPosSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getKPIAnalyzeForProcByPosSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // The paged position KPI detail forwards the page request untouched and returns the
           // service's QueryRespBean unchanged.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getKPIAnalyzeForProcByPosSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
      }
/**
 * ---------------------------------------------------------------------------------------
 * 描述 : KPI分析 - 按岗位统计四项KPI - 图表
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForTaskByPosS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getKPIAnalyzeForTaskByPosS(Muti3Bean<List<String>, Date, Date> args) throws Exception{
           ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
           // The task-level position KPI chart is a direct relay; an empty filter list in dto1 is
           // passed as an empty list, and how it is read is up to the service.
           List<Map<String,Object>> list =flowMonitoringRestService.getKPIAnalyzeForTaskByPosS(args.getDto1(), args.getDto2(), args.getDto3());
           responseMsg.setResponseBody(list);
           return responseMsg;
      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 : KPI分析 - 按岗位统计四项KPI - 图表明细
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForTaskByPosSByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getKPIAnalyzeForTaskByPosSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
           ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
           // This paged task KPI detail by position has the same four-argument order as every
           // paged Muti4Bean endpoint in this class: list, date, date, page.
           QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getKPIAnalyzeForTaskByPosSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
           responseMsg.setResponseBody(list);
           return responseMsg;
      }
/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按岗位统计
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
   @Path("/getEffAnalyzeForProcByPosS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getEffAnalyzeForProcByPosS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
      ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
      // The position validity summary creates the response first and fills it only after the
      // service returns, so a failing query never yields a half-filled response from this method.
      List<Map<String,Object>> list =flowMonitoringRestService.getEffAnalyzeForProcByPosS(args.getDto1(), args.getDto2(), args.getDto3());
      responseMsg.setResponseBody(list);
      return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按岗位统计-明细
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
   @Path("/getEffAnalyzeForProcByPosSByPage/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getEffAnalyzeForProcByPosSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
         ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
         // The position validity detail puts whatever QueryRespBean the service gives into the
         // body, including null, and no empty page is substituted.
         QueryRespBean<DetailByBpmDTO> list =flowMonitoringRestService.getEffAnalyzeForProcByPosSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
         responseMsg.setResponseBody(list);
         return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按岗位统计-任务
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForTaskByPosS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getEffAnalyzeForTaskByPosS(Muti3Bean<List<String>, Date, Date> args) throws Exception {
      ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
      // The task-level position validity summary keeps the three-value request, so the same client
      // body fits its process-level counterpart.
      List<Map<String,Object>> list =flowMonitoringRestService.getEffAnalyzeForTaskByPosS(args.getDto1(), args.getDto2(), args.getDto3());
      responseMsg.setResponseBody(list);
      return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按岗位统计-任务-明细图表
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForTaskByPosSByPage/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getEffAnalyzeForTaskByPosSByPage(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
      ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
      // This is the last paged detail of the position block, and its request and response types
      // are the same as the department and organization versions.
      QueryRespBean<DetailByBpmDTO> list =flowMonitoringRestService.getEffAnalyzeForTaskByPosSByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
      responseMsg.setResponseBody(list);
      return responseMsg;
   }

/**--------------------------------------------------------以下KPI分析按环节统计---------------------------------------------------------------------------------------------------------------------**/
/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  KPI分析 - 按环节统计四项KPI - 图表
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getKPIAnalyzeForActivityS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<List<Map<String,Object>>> getKPIAnalyzeForActivityS(Muti4Bean<List<String>, List<String>,Date, Date> args) throws Exception{
         ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
         // The activity KPI chart takes two string lists before the dates, like the activity count
         // endpoints. Passing dto1 and dto2 in the wrong order would swap the two filters without
         // any exception.
         List<Map<String,Object>> list =flowMonitoringRestService.getKPIAnalyzeForActivityS(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
         responseMsg.setResponseBody(list);
         return responseMsg;
      }
     /**
      * ---------------------------------------------------------------------------------------
      * 描述 : KPI分析 - 按环节统计四项KPI-图表明细
      * ---------------------------------------------------------------------------------------
      * @param  args
      * @return
      * ---------------------------------------------------------------------------------------
      */
      @POST
      @Path("/getKPIAnalyzeForActivitySByPage/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getKPIAnalyzeForActivitySByPage(Muti5Bean<List<String>, List<String>,Date, Date,PageParameter> args) throws Exception {
         ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
         // This is a five-value paged call: both lists, both dates, then the PageParameter from
         // dto5. The leading space inside the call's parentheses does not affect anything.
         QueryRespBean<DetailByBpmDTO> list	=flowMonitoringRestService.getKPIAnalyzeForActivitySByPage( args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4(),args.getDto5());
         responseMsg.setResponseBody(list);
         return responseMsg;
      }


/**
 * ---------------------------------------------------------------------------------------
 * 描述：有效性分析-按环节统计
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getEffAnalyzeForActivityS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<List<Map<String,Object>>> getEffAnalyzeForActivityS(Muti4Bean<List<String>, List<String>, Date, Date> args) throws Exception {
      ResponseMsg<List<Map<String,Object>>> responseMsg = new ResponseMsg<>();
      // The activity validity summary mirrors the activity KPI chart's four-argument layout, so a
      // client can post the same body to either path.
      List<Map<String,Object>> list =flowMonitoringRestService.getEffAnalyzeForActivityS(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4());
      responseMsg.setResponseBody(list);
      return responseMsg;
   }

   /**---------------------------------------------------------------------------------------
    * 描述：有效性分析-按环节统计-明细
    * ---------------------------------------------------------------------------------------
    * @param args
    * @return
    * ---------------------------------------------------------------------------------------
    */
   @POST
   @Path("/getEffAnalyzeForActivitySByPage/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<DetailByBpmDTO>> getEffAnalyzeForActivitySByPage(Muti5Bean<List<String>, List<String>, Date, Date,PageParameter> args) throws Exception {
      ResponseMsg<QueryRespBean<DetailByBpmDTO>> responseMsg = new ResponseMsg<>();
      // The activity validity detail is the last Muti5Bean endpoint in this class. Its five values
      // go to the service in declaration order and the QueryRespBean comes back unchanged.
      QueryRespBean<DetailByBpmDTO> list =flowMonitoringRestService.getEffAnalyzeForActivitySByPage(args.getDto1(), args.getDto2(), args.getDto3(),args.getDto4(),args.getDto5());
      responseMsg.setResponseBody(list);
      return responseMsg;
   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  T+1流程报表、流程绩效评估  - 待办信息
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
      @Path("/getWaitForDetaiForProcS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<WaitForDetailDTO>> getWaitForDetaiForProcS(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
          // The T+1 report endpoints start here. They return typed detail DTOs rather than maps,
          // so the JSON field names are fixed by each DTO class instead of by map keys.
          ResponseMsg<QueryRespBean<WaitForDetailDTO>> responseMsg = new ResponseMsg<>();
          // The service method called is getWaitForDetaiForProc, without the trailing S of the
          // endpoint name. The PageParameter is the fourth argument, and the result holds
          // WaitForDetailDTO rows.
          QueryRespBean<WaitForDetailDTO> list =flowMonitoringRestService.getWaitForDetaiForProc(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4());
          responseMsg.setResponseBody(list);
          return responseMsg;

      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：T+1流程报表、流程绩效评估  - 办理时长和办理量
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getTimeAndPutDetailForProcS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<TimeAndPutDetailDTO>> getTimeAndPutDetailForProcS(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
       ResponseMsg<QueryRespBean<TimeAndPutDetailDTO>> responseMsg = new ResponseMsg<>();
       // The service method here is getTimeAndPutDetailForProc, again without the S suffix, and it
       // returns TimeAndPutDetailDTO rows. Handling time and handled volume come back together in
       // one row type, not through two calls.
       QueryRespBean<TimeAndPutDetailDTO> list =flowMonitoringRestService.getTimeAndPutDetailForProc(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4());
       responseMsg.setResponseBody(list);
       return responseMsg;

   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  T+1流程报表、流程绩效评估  - 待办信息 - 按人员
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
   @Path("/getWaitForDetailForUserS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<WaitForDetailByUserDTO>> getWaitForDetailForUserS(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
          ResponseMsg<QueryRespBean<WaitForDetailByUserDTO>> responseMsg = new ResponseMsg<>();
          // The per-user pending detail calls getWaitForDetailForUser and returns
          // WaitForDetailByUserDTO rows. The request is the same list, date, date, page layout
          // used by the per-process report.
          QueryRespBean<WaitForDetailByUserDTO> list =flowMonitoringRestService.getWaitForDetailForUser(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4());
          responseMsg.setResponseBody(list);
          return responseMsg;

      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：T+1流程报表、流程绩效评估  - 办理时长信息 - 按人员
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getTimeDetailForUserS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<WaitForDetailByUserDTO>> getTimeDetailForUserS(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
        ResponseMsg<QueryRespBean<WaitForDetailByUserDTO>> responseMsg = new ResponseMsg<>();
        // The per-user handling-time detail returns the same WaitForDetailByUserDTO row type as
        // the pending detail, so the two reports serialize rows with one set of fields, and the
        // service fills only the fields it needs.
        QueryRespBean<WaitForDetailByUserDTO> list =flowMonitoringRestService.getTimeDetailForUser(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4());
        responseMsg.setResponseBody(list);
        return responseMsg;

   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：T+1流程报表、流程绩效评估  - 任务处理信息 - 按人员
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getPutDetailForUserS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<WaitForDetailByUserDTO>> getPutDetailForUserS(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
        ResponseMsg<QueryRespBean<WaitForDetailByUserDTO>> responseMsg = new ResponseMsg<>();
        // The per-user handled-task detail also uses WaitForDetailByUserDTO. Of the three per-user
        // report calls, pending, time and handled, only the service method differs.
        QueryRespBean<WaitForDetailByUserDTO> list =flowMonitoringRestService.getPutDetailForUser(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4());
        responseMsg.setResponseBody(list);
        return responseMsg;

   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  T+1流程报表、流程绩效评估  - 待办信息 - 按部门
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
   @Path("/getWaitForDetailForDeptS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<WaitForDetailByDeptDTO>> getWaitForDetailForDeptS(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
          ResponseMsg<QueryRespBean<WaitForDetailByDeptDTO>> responseMsg = new ResponseMsg<>();
          // The per-department pending detail switches the row type to WaitForDetailByDeptDTO; the
          // request shape and the positional mapping of args stay as in the per-user version.
          QueryRespBean<WaitForDetailByDeptDTO> list =flowMonitoringRestService.getWaitForDetailForDept(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4());
          responseMsg.setResponseBody(list);
          return responseMsg;

      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：T+1流程报表、流程绩效评估  - 办理时长信息 - 按部门
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getTimeDetailForDeptS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<WaitForDetailByDeptDTO>> getTimeDetailForDeptS(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
        ResponseMsg<QueryRespBean<WaitForDetailByDeptDTO>> responseMsg = new ResponseMsg<>();
        // The per-department handling-time detail shares WaitForDetailByDeptDTO with the pending
        // detail, so a change to that class affects all three department report endpoints.
        QueryRespBean<WaitForDetailByDeptDTO> list =flowMonitoringRestService.getTimeDetailForDept(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4());
        responseMsg.setResponseBody(list);
        return responseMsg;

   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：T+1流程报表、流程绩效评估  - 任务处理信息 - 按部门
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getPutDetailForDeptS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<WaitForDetailByDeptDTO>> getPutDetailForDeptS(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
        ResponseMsg<QueryRespBean<WaitForDetailByDeptDTO>> responseMsg = new ResponseMsg<>();
        // The per-department handled-task detail forwards the four request values to
        // getPutDetailForDept and returns its page unchanged.
        QueryRespBean<WaitForDetailByDeptDTO> list =flowMonitoringRestService.getPutDetailForDept(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4());
        responseMsg.setResponseBody(list);
        return responseMsg;

   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述 :  T+1流程报表、流程绩效评估  - 待办信息 - 按岗位
 * ---------------------------------------------------------------------------------------
 * @param  args
 * @return
 * ---------------------------------------------------------------------------------------
 */
      @POST
   @Path("/getWaitForDetailForPosS/v1")
      @Produces(MediaType.APPLICATION_JSON)
      @Consumes(MediaType.APPLICATION_JSON)
      public ResponseMsg<QueryRespBean<WaitForDetailByPosDTO>> getWaitForDetailForPosS(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
          ResponseMsg<QueryRespBean<WaitForDetailByPosDTO>> responseMsg = new ResponseMsg<>();
          // The per-position pending detail uses WaitForDetailByPosDTO rows. As in every other
          // handler, a null args makes this getter chain throw NullPointerException before the
          // service is reached.
          QueryRespBean<WaitForDetailByPosDTO> list =flowMonitoringRestService.getWaitForDetailForPos(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4());
          responseMsg.setResponseBody(list);
          return responseMsg;

      }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：T+1流程报表、流程绩效评估  - 办理时长信息 - 按岗位
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getTimeDetailForPosS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<WaitForDetailByPosDTO>> getTimeDetailForPosS(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
        ResponseMsg<QueryRespBean<WaitForDetailByPosDTO>> responseMsg = new ResponseMsg<>();
        // The per-position handling-time detail returns the same WaitForDetailByPosDTO row type as
        // the pending detail, and it forwards paging in the fourth position like the other report
        // calls.
        QueryRespBean<WaitForDetailByPosDTO> list =flowMonitoringRestService.getTimeDetailForPos(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4());
        responseMsg.setResponseBody(list);
        return responseMsg;

   }

/**
 * ---------------------------------------------------------------------------------------
 * 描述：T+1流程报表、流程绩效评估  - 任务处理信息 - 按岗位
 * ---------------------------------------------------------------------------------------
 * @param args
 * @return
 * ---------------------------------------------------------------------------------------
 */
   @POST
   @Path("/getPutDetailForPosS/v1")
   @Produces(MediaType.APPLICATION_JSON)
   @Consumes(MediaType.APPLICATION_JSON)
   public ResponseMsg<QueryRespBean<WaitForDetailByPosDTO>> getPutDetailForPosS(Muti4Bean<List<String>, Date, Date,PageParameter> args) throws Exception {
        ResponseMsg<QueryRespBean<WaitForDetailByPosDTO>> responseMsg = new ResponseMsg<>();
        // The last endpoint, the per-position handled-task detail, completes the pending, time and
        // handled set for positions. It is the same relay: read four values, call the service
        // once, return the wrapped page.
        QueryRespBean<WaitForDetailByPosDTO> list =flowMonitoringRestService.getPutDetailForPos(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4());
        responseMsg.setResponseBody(list);
        return responseMsg;

   }

}
