package ixrano.platform6.bpm.web.rest;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.SelectPerson;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.bpmreform.service.BpmFocusedTaskService;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.core.threadPool.BpmBatchExecutorManager;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.bpm.web.task.BpmCallableStartTask;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.core.rest.msg.Muti10Bean;
import ixrano.platform6.core.rest.msg.Muti11Bean;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.Muti6Bean;
import ixrano.platform6.core.rest.msg.Muti8Bean;
import ixrano.platform6.core.rest.msg.Muti9Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import springfox.documentation.annotations.ApiIgnore;

/**
 * @ClassName: BpmOperateRest
 * @Description: 流程操作管理rest
 */
@RestEasyController
@Path("/api/bpm/bpmengine/bpmOperate")
@RequestMapping("/api/bpm/bpmengine/bpmOperate")
@Api(tags = "bpmengine,platform-bpm,6.3.5",description ="流程操作管理中心")
@ApiResponses({@ApiResponse(code = 200, message = "操作成功"),
                    @ApiResponse(code = 10021, message = "接口停用"),
                   @ApiResponse(code = 10014, message = "内部错误")}
)
public class BpmOperateRest {

	// Created for each instance from the runtime class. Only startProcessInstanceById,
	// doBatchStart and doBatchRetreat write to it.
	Logger log = LoggerFactory.getLogger(this.getClass());

	// Receives every forwarded call except the focus cleanup. doBatchStart also passes this same
	// reference into each BpmCallableStartTask it builds.
	@Autowired
	private BpmOperateService bpmOperateServiceS;

	// Only cleanTodoAsFocusedTask uses this service. The set-focus and cancel-focus endpoints go
	// through the operate service instead.
	@Autowired
	private BpmFocusedTaskService bpmFocusedTaskService;

    // Passes dto1 and dto2 to the service's doDeploy and returns a ResponseMsg with no body.
    // Nothing from the service call is put in the response, so a caller sees a failure only as a
    // thrown exception.
    @POST
    @Path("/doDeploy/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)

	public ResponseMsg<Void> doDeploy(Muti2Bean<String, String> bean) throws Exception{
		// A new ResponseMsg is built for each request. No response object is shared or reused
		// between calls.
		ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
		bpmOperateServiceS.doDeploy(bean.getDto1(),bean.getDto2());
		return responseMsg;
	}
	
    // Starts one process instance. dto1 is the process definition id, dto2 the form code, dto3 and
    // dto4 the starting user and department, and dto5 the variable map. The body carries the
    // string the service returns.
    @POST
    @Path("/startProcessInstanceById/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "启动流程", notes = "启动流程操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/startProcessInstanceById/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			// These implicit parameters document dto1 to dto5 in order. The bean itself is marked
			// @ApiIgnore, so only these named fields appear in the generated API docs.
			@ApiImplicitParam( name = "processDefinitionId", value = "流程定义Id", dataType = "string", required = true),
			@ApiImplicitParam( name = "formCode", value = "表单编码", dataType = "string", required = true),
			@ApiImplicitParam( name = "startUserId", value = "流程启动人ID", dataType = "string", required = true),
			@ApiImplicitParam( name = "startDeptId", value = "流程启动人部门", dataType = "string", required = true),
			@ApiImplicitParam( name = "variables", value = "流程变量", dataType = "string", required = true),
	})
    public ResponseMsg<String> startProcessInstanceById(@ApiIgnore Muti5Bean<String, String, String, String, Map<String,Object>> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		// Logs every argument, including the variable map through its toString, before the service
		// is called. The entry therefore appears even when the start itself throws.
		log.info("启动流程接口==processDefId["+bean.getDto1()+"],formCode["+bean.getDto2()+"],流程启动人ID["+bean.getDto3()+"]," +
				"流程启动人部门["+bean.getDto4()+"],流程变量["+bean.getDto5()+"]");
		// The variable map goes to the service exactly as deserialized. This endpoint adds nothing
		// to it, unlike the eform variant below.
		responseMsg.setResponseBody(bpmOperateServiceS.startProcessInstanceById(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5()));
		return responseMsg;
	}


	// Performs the same start as startProcessInstanceById but takes a sixth field. The eform
	// version in dto6 is written into the dto5 variable map under BPM_EX_EFORM_VERSION, so the
	// version reaches the service as an ordinary process variable. This variant writes no log
	// entry.
	@POST
	@Path("/startProcessInstanceByIdForEform/v1")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> startProcessInstanceByIdForEform(Muti6Bean<String, String, String, String, Map<String, Object>, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		// Changes the request's own map in place. A null dto5 throws NullPointerException here,
		// before the service is reached. Any existing entry under the same key is overwritten by
		// dto6.
		bean.getDto5().put(BpmVariableKey.BPM_EX_EFORM_VERSION,bean.getDto6());
		responseMsg.setResponseBody(bpmOperateServiceS.startProcessInstanceById(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5()));
		return responseMsg;
	}
	
	// Starts one instance for each element of a JSON array of variable maps. All instances share
	// the definition id (dto1), form code (dto2), user (dto4) and department (dto5), while dto3
	// holds the JSON text. All tasks are submitted to the batch executor first, then exactly as
	// many completed results are taken. The call therefore blocks until every task has finished or
	// one of them fails.
	@POST
    @Path("/doBatchStart/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<List<String>> doBatchStart(Muti5Bean<String, String, String, String, String> args) throws Exception{
		ResponseMsg<List<String>> responseMsg = new ResponseMsg<List<String>>();
		// Collects one instance id per submitted task. It is returned as the response body once
		// every result has been taken.
		List<String> resultList = new ArrayList<String>();
		String processDefId = args.getDto1();
		String formCode = args.getDto2();
		String jsonString = args.getDto3();
		String userId = args.getDto4();
		String deptId = args.getDto5();
		// Starts empty, so a null dto3 submits no tasks and returns an empty result list.
		List<Map<String,Object>> variablesList = new ArrayList<Map<String,Object>>();
		// instanceof is false for null, so this test skips parsing only when dto3 is null. Any
		// non-null string, even an empty one, is handed to JsonUtil.parseJSON2List.
		if(jsonString instanceof String){
			variablesList = JsonUtil.parseJSON2List(jsonString);
		}

		// Taken before submission, so the logged duration covers queueing, execution and
		// collection of the whole batch.
		long beginTime = System.currentTimeMillis();
		// Wraps the shared executor so finished results can be taken in completion order. The
		// completion service and its result queue are local to this call, so two concurrent batch
		// requests never take each other's results even though they use the same pool.
		CompletionService<String> completionService = new ExecutorCompletionService<String>(BpmBatchExecutorManager.getExecutorService());
		// The same semaphore reference from BpmBatchExecutorManager is handed to every task built
		// in the loop below.
		Semaphore semaphore = BpmBatchExecutorManager.getSemaphore();

		// Each element of the parsed list becomes exactly one task. For example, three maps give
		// three submissions and, later, three takes.
		for(Map<String, Object> variables:variablesList){
			// A JSON null element is replaced by an empty map. That instance is still started,
			// just without variables.
			if(variables==null){
				variables = new HashMap<String, Object>();
			}

			Callable<String> task = new BpmCallableStartTask(bpmOperateServiceS,processDefId, formCode, userId, deptId, variables, semaphore);
			// Submission does not wait for the task. All tasks are queued before any result is
			// read.
			completionService.submit(task);
		}

		// take one finished result per submitted task
		Future<String> rst = null;
		// The loop variable is not used; the list serves only as a counter, giving one take() per
		// submitted task. take() blocks until the next task finishes. Results arrive in completion
		// order, not input order: if the third map's task finishes first, its id lands at index 0
		// of the response.
		for(Map<String, Object> variables:variablesList){
			rst = completionService.take();
			// get() rethrows a task's failure wrapped in ExecutionException, which ends the
			// request with that exception. Ids already collected are discarded, and tasks still
			// running are left to finish on the pool.
			String instanceId = rst.get();
			resultList.add(instanceId);
		}
		long endTime = System.currentTimeMillis();
		// Logs the elapsed milliseconds for the whole batch from first submission to last take.
		log.info("=============Rest流程批量启动时间为" + (endTime-beginTime) +"========");

		responseMsg.setResponseBody(resultList);
		return responseMsg;
	}

	// Forwards form id, user and department (dto1 to dto3) to the service's doBatchRetreat. This
	// is the only endpoint that swallows a service exception: it logs the error with the form id
	// and returns the text failed: followed by the form id. Callers must inspect the body rather
	// than rely on an error status.
	@POST
	@Path("/doBatchRetreat/v1")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> doBatchRetreat(Muti3Bean<String, String, String> args) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		String formId = args.getDto1();
		String userId = args.getDto2();
		String deptId = args.getDto3();
		// Assigned on both the success and the exception path, so this empty default is never what
		// the endpoint returns.
		String result ="";
		try{
			result = bpmOperateServiceS.doBatchRetreat(formId,userId,deptId);
		}catch(Exception e){
			// The stack trace goes only to the log. The caller learns just the form id through the
			// body.
			log.error("doBatchRetreat failed, formId["+formId+"]", e);
			result = "failed:"+formId;
		}
		responseMsg.setResponseBody(result);
		return responseMsg;
	}


	// Returns the service's task URL string for dto1 and dto2 without changing it.
	@POST
    @Path("/getTaskUrl/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> getTaskUrl(Muti2Bean<String,String> bean)throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.getTaskUrl(bean.getDto1(),bean.getDto2()));
		return responseMsg;
	}
	
    // Completes a task using ten positional fields, documented in order below. Before forwarding,
    // the candidate map in dto5 is rebuilt. Each key keeps its entries in a new ArrayList, a null
    // list becomes an empty list, and a null map becomes an empty map, so the service always gets
    // a non-null map of non-null lists. The handover map (dto6) and variables (dto7) are passed
    // through untouched.
    @POST
    @Path("/completeTask/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "提交流程", notes = "提交流程操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/completeTask/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			// The implicit parameters list dto1 to dto10 in order: taskId through outcome, then
			// the candidate map, handover map, variables, message, compelManner and
			// processInstanceId.
			@ApiImplicitParam( name = "taskId", value = "任务Id", dataType = "string", required = true),
			@ApiImplicitParam( name = "userId", value = "处理人Id", dataType = "string", required = true),
			@ApiImplicitParam( name = "deptId", value = "处理人部门Id", dataType = "string", required = true),
			@ApiImplicitParam( name = "outcome", value = "转移name", dataType = "string", required = true),
			@ApiImplicitParam( name = "membershipMap", value = "下一节点处理人集合", dataType = "map", required = true),
			@ApiImplicitParam( name = "workhandUserMap", value = "下一节点处理人工作移交人集合", dataType = "map", required = true),
			@ApiImplicitParam( name = "variables", value = "流程变量", dataType = "string", required = true),
			@ApiImplicitParam( name = "message", value = "当前处理人意见", dataType = "string", required = true),
			@ApiImplicitParam( name = "compelManner", value = "是否强制表态", dataType = "string", required = true),
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
	})
	public ResponseMsg<String> completeTask(@ApiIgnore Muti10Bean<String, String, String, String, Map<String, List<MembershipImpl>>, Map<String, List<WorkHandUsers>>, Map<String, Object>, String, String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		Map<String, List<MembershipImpl>> map = bean.getDto5();
		// This is a shallow copy: the map and lists are new, but the MembershipImpl objects are
		// the same ones deserialized into the bean. For input {a: [m1, m2], b: null}, the service
		// receives {a: [m1, m2], b: []}.
		Map<String, List<MembershipImpl>> mapNew = new HashMap<String, List<MembershipImpl>>();
		if (map!=null){
			// Every key in the request map, including one mapped to null, gets an entry in mapNew.
			for (Iterator<String> it = map.keySet().iterator(); it.hasNext();){
				String key = it.next();
				List<MembershipImpl> list = map.get(key);
				List<MembershipImpl> listNew = new ArrayList<MembershipImpl>();
				if (list!=null){
					for (MembershipImpl membershipImpl : list) {
						listNew.add(membershipImpl);
					}
				}
				mapNew.put(key, listNew);
			}
		}
		// Only dto5 is replaced by the rebuilt map. All nine other fields reach the service in
		// their original positions.
		responseMsg.setResponseBody(bpmOperateServiceS.completeTask(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),mapNew,bean.getDto6(),bean.getDto7(), bean.getDto8(),bean.getDto9(),bean.getDto10()));
		return responseMsg;
	}
	
	// Forwards two strings and a variable map (dto1 to dto3) to signalState and returns its string
	// result.
	@POST
    @Path("/signalState/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> signalState(Muti3Bean<String, String, Map<String,Object>> bean)throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.signalState(bean.getDto1(),bean.getDto2(),bean.getDto3()));
		return responseMsg;
	}

	// Jumps an instance to a named activity using ten fields, documented in order below. The
	// candidate map (dto4) and handover list (dto5) are passed exactly as received, with none of
	// the normalisation completeTask applies.
	@POST
    @Path("/doJump/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "跳转流程", notes = "跳转流程的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/doJump/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			// Documents dto1 to dto10 in order. The candidate map is dto4, the handover list dto5
			// and the variable map dto8.
			@ApiImplicitParam( name = "procinstDbid", value = "流程实例id", dataType = "string", required = true),
			@ApiImplicitParam( name = "executionId", value = "当前节点id", dataType = "string", required = true),
			@ApiImplicitParam( name = "activityName", value = "节点名称", dataType = "string", required = true),
			@ApiImplicitParam( name = "membershipMap", value = "下一节点处理人集合", dataType = "map", required = true),
			@ApiImplicitParam( name = "workHandUsers", value = "下一节点处理人工作移交人集合", dataType = "list", required = true),
			@ApiImplicitParam( name = "message", value = "当前处理人意见", dataType = "string", required = true),
			@ApiImplicitParam( name = "compelManner", value = "是否强制表态", dataType = "string", required = true),
			@ApiImplicitParam( name = "variables", value = "流程变量", dataType = "map", required = true),
			@ApiImplicitParam( name = "userId", value = "处理人Id", dataType = "string", required = true),
			@ApiImplicitParam( name = "deptId", value = "处理人部门Id", dataType = "string", required = true),
	})
	public ResponseMsg<String> doJump(@ApiIgnore Muti10Bean<String, String, String, Map<String, List<MembershipImpl>>, List<WorkHandUsers>, String, String, Map<String, Object>, String, String>  bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.doJump(bean.getDto1(),bean.getDto2(), bean.getDto3(),bean.getDto4(), bean.getDto5(),bean.getDto6() ,bean.getDto7(),bean.getDto8(),bean.getDto9(),bean.getDto10()));
		return responseMsg;
	}
	
	// Uses the service's three-argument doJump overload, taking two strings and a variable map. No
	// candidates, handover users or opinion are passed.
	@POST
    @Path("/doJump2/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> doJump2(Muti3Bean<String, String, Map<String,Object>> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.doJump(bean.getDto1(),bean.getDto2(), bean.getDto3()));
		return responseMsg;
	}

	// Sends the instance back to its first activity. The eight fields reach the service in the
	// order documented below, and its result string is returned unchanged.
	@POST
    @Path("/rejectToFirstAct/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "退回拟稿人", notes = "流程退回拟稿人节点的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/rejectToFirstAct/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			// Documents dto1 to dto8: the execution id, then the candidate map (dto2) and handover
			// list (dto3), followed by five strings.
			@ApiImplicitParam( name = "executionId", value = "当前节点id", dataType = "string", required = true),
			@ApiImplicitParam( name = "membershipMap", value = "开始节点处理人集合", dataType = "map", required = true),
			@ApiImplicitParam( name = "workHandUsers", value = "工作移交人集合", dataType = "list", required = true),
			@ApiImplicitParam( name = "message", value = "意见", dataType = "string", required = true),
			@ApiImplicitParam( name = "compelManner", value = "是否强制表态", dataType = "string", required = true),
			@ApiImplicitParam( name = "userId", value = "当前人id", dataType = "string", required = true),
			@ApiImplicitParam( name = "deptId", value = "当前部门id", dataType = "string", required = true),
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
	})
	public ResponseMsg<String> rejectToFirstAct(@ApiIgnore Muti8Bean<String, Map<String, List<MembershipImpl>>, List<WorkHandUsers>, String, String, String, String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.rejectToFirstAct(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6(),bean.getDto7(),bean.getDto8()));
		return responseMsg;
	}
	
	// Sends the instance back one step, using the same eight-field layout as rejectToFirstAct.
	@POST
    @Path("/rejectToPrevAct/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "退回上一步", notes = "流程退回上一步节点的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/rejectToPrevAct/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			@ApiImplicitParam( name = "executionId", value = "当前节点id", dataType = "string", required = true),
			@ApiImplicitParam( name = "membershipMap", value = "下一节点处理人集合", dataType = "map", required = true),
			@ApiImplicitParam( name = "workHandUsers", value = "工作移交人集合", dataType = "list", required = true),
			@ApiImplicitParam( name = "message", value = "意见", dataType = "string", required = true),
			@ApiImplicitParam( name = "compelManner", value = "是否强制表态", dataType = "string", required = true),
			@ApiImplicitParam( name = "userId", value = "当前人id", dataType = "string", required = true),
			@ApiImplicitParam( name = "deptId", value = "当前部门id", dataType = "string", required = true),
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
	})
	public ResponseMsg<String> rejectToPrevAct(@ApiIgnore Muti8Bean<String, Map<String, List<MembershipImpl>>, List<WorkHandUsers>, String, String, String, String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.rejectToPrevAct(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6(),bean.getDto7(),bean.getDto8()));
		return responseMsg;
	}
	
	// Although the Java method is named rejectToPrevAct, this overload takes a nine-field bean, is
	// bound to the rejectToWantAct path and calls the service's rejectToWantAct. It differs from
	// the eight-field rejectToPrevAct only by parameter type, so the path, the Java name and the
	// service call must be kept in step together.
	@POST
    @Path("/rejectToWantAct/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "退回任意节点", notes = "流程退回至任意节点的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/rejectToWantAct/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			@ApiImplicitParam( name = "executionId", value = "当前节点id", dataType = "string", required = true),
			@ApiImplicitParam( name = "membershipMap", value = "下一节点处理人集合", dataType = "map", required = true),
			@ApiImplicitParam( name = "workHandUsers", value = "工作移交人集合", dataType = "list", required = true),
			@ApiImplicitParam( name = "message", value = "意见", dataType = "string", required = true),
			@ApiImplicitParam( name = "compelManner", value = "是否强制表态", dataType = "string", required = true),
			@ApiImplicitParam( name = "userId", value = "当前人id", dataType = "string", required = true),
			@ApiImplicitParam( name = "deptId", value = "当前部门id", dataType = "string", required = true),
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
	})
	public ResponseMsg<String> rejectToPrevAct(@ApiIgnore Muti9Bean<String, Map<String, List<MembershipImpl>>, List<WorkHandUsers>, String, String, String, String, String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.rejectToWantAct(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6(),bean.getDto7(),bean.getDto8(),bean.getDto9()));
		return responseMsg;
	}
	
	// Rejects across activities. The nine positional fields are forwarded to rejectToActivityAct
	// in the same order they arrive.
	@POST
    @Path("/rejectToActivityAct/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "退回跨节点", notes = "流程跨节点退回的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/rejectToActivityAct/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			@ApiImplicitParam( name = "executionId", value = "当前节点id", dataType = "string", required = true),
			@ApiImplicitParam( name = "membershipMap", value = "下一节点处理人集合", dataType = "map", required = true),
			@ApiImplicitParam( name = "workHandUsers", value = "工作移交人集合", dataType = "list", required = true),
			@ApiImplicitParam( name = "message", value = "意见", dataType = "string", required = true),
			@ApiImplicitParam( name = "compelManner", value = "是否强制表态", dataType = "string", required = true),
			@ApiImplicitParam( name = "userId", value = "当前人id", dataType = "string", required = true),
			@ApiImplicitParam( name = "deptId", value = "当前部门id", dataType = "string", required = true),
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
	})
	public ResponseMsg<String> rejectToActivityAct(@ApiIgnore Muti9Bean<String, Map<String, List<MembershipImpl>>, List<WorkHandUsers>, String, String, String, String, String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.rejectToActivityAct(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6(),bean.getDto7(),bean.getDto8(),bean.getDto9()));
		return responseMsg;
	}
	
	// Takes back the current activity. Unlike the reject endpoints, its sixth field is a variable
	// map, which the service receives in that same position.
	@POST
    @Path("/withdrawCurrAct/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "拿回流程", notes = "拿回流程的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/withdrawCurrAct/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			// Documents dto1 to dto9. The candidate map is dto2, the handover list dto3 and the
			// variables dto6.
			@ApiImplicitParam( name = "executionId", value = "当前节点id", dataType = "string", required = true),
			@ApiImplicitParam( name = "membershipMap", value = "下一节点处理人集合", dataType = "map", required = true),
			@ApiImplicitParam( name = "workHandUsers", value = "工作移交人集合", dataType = "list", required = true),
			@ApiImplicitParam( name = "message", value = "意见", dataType = "string", required = true),
			@ApiImplicitParam( name = "compelManner", value = "是否强制表态", dataType = "string", required = true),
			@ApiImplicitParam( name = "variables", value = "流程变量", dataType = "string", required = true),
			@ApiImplicitParam( name = "userId", value = "当前人id", dataType = "string", required = true),
			@ApiImplicitParam( name = "deptId", value = "当前部门id", dataType = "string", required = true),
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
	})
	public ResponseMsg<String> withdrawCurrAct(@ApiIgnore Muti9Bean<String, Map<String, List<MembershipImpl>>, List<WorkHandUsers>, String, String, Map<String, Object>, String,String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.withdrawCurrAct(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6(),bean.getDto7(),bean.getDto8(),bean.getDto9()));
		return responseMsg;
	}
	
	// Removes assignees from an activity. dto2 is a plain list of user ids rather than a candidate
	// map, and the map the service returns becomes the body.
	@POST
    @Path("/withdrawActAssignee/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "减签流程", notes = "减签流程的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/withdrawActAssignee/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			@ApiImplicitParam( name = "executionId", value = "当前节点id", dataType = "string", required = true),
			@ApiImplicitParam( name = "userIdList", value = "要拿回的处理人的集合", dataType = "map", required = true),
			@ApiImplicitParam( name = "message", value = "意见", dataType = "string", required = true),
			@ApiImplicitParam( name = "compelManner", value = "是否强制表态", dataType = "string", required = true),
			@ApiImplicitParam( name = "variables", value = "流程变量", dataType = "string", required = true),
			@ApiImplicitParam( name = "userId", value = "当前人id", dataType = "string", required = true),
			@ApiImplicitParam( name = "deptId", value = "当前部门id", dataType = "string", required = true),
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
	})
	public ResponseMsg<Map<String, Object>> withdrawActAssignee(@ApiIgnore Muti8Bean<String, List<String>, String, String, Map<String, Object>, String,String, String> bean ) throws Exception{
		ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
		responseMsg.setResponseBody(bpmOperateServiceS.withdrawActAssignee(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6(),bean.getDto7(), bean.getDto8()));
		return responseMsg;
	}
	
	// Adds assignees to the current activity. Its field layout matches withdrawCurrAct, and the
	// service's result map is returned as the body.
	@POST
    @Path("/supplementAssignee/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "补发流程", notes = "补发流程（加签）的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/supplementAssignee/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			@ApiImplicitParam( name = "executionId", value = "当前节点id", dataType = "string", required = true),
			@ApiImplicitParam( name = "membershipMap", value = "下一节点处理人集合", dataType = "map", required = true),
			@ApiImplicitParam( name = "workHandUsers", value = "工作移交人集合", dataType = "list", required = true),
			@ApiImplicitParam( name = "message", value = "意见", dataType = "string", required = true),
			@ApiImplicitParam( name = "compelManner", value = "是否强制表态", dataType = "string", required = true),
			@ApiImplicitParam( name = "variables", value = "流程变量", dataType = "string", required = true),
			@ApiImplicitParam( name = "userId", value = "当前人id", dataType = "string", required = true),
			@ApiImplicitParam( name = "deptId", value = "当前部门id", dataType = "string", required = true),
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
	})
	public ResponseMsg<Map<String, Object>> supplementAssignee(@ApiIgnore Muti9Bean<String, Map<String, List<MembershipImpl>>, List<WorkHandUsers>, String, String, Map<String, Object>, String, String, String>  bean ) throws Exception{
		ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
		responseMsg.setResponseBody(bpmOperateServiceS.supplementAssignee(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6(),bean.getDto7(),bean.getDto8(),bean.getDto9() )) ;
		return responseMsg;
	}
	
	// Transfers work from one user to another. dto2 and dto3 are the from and to users, dto4 the
	// handover list and dto7 the variables, and all ten fields reach supersede in order.
	@POST
    @Path("/supersede/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "转办流程", notes = "转办流程的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/supersede/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			@ApiImplicitParam( name = "executionId", value = "当前节点id", dataType = "string", required = true),
			@ApiImplicitParam( name = "from", value = "转办人", dataType = "string", required = true),
			@ApiImplicitParam( name = "to", value = "被转办人", dataType = "string", required = true),
			@ApiImplicitParam( name = "workHandUsers", value = "工作移交人集合", dataType = "list", required = true),
			@ApiImplicitParam( name = "message", value = "意见", dataType = "string", required = true),
			@ApiImplicitParam( name = "compelManner", value = "是否强制表态", dataType = "string", required = true),
			@ApiImplicitParam( name = "variables", value = "流程变量", dataType = "string", required = true),
			@ApiImplicitParam( name = "userId", value = "当前人id", dataType = "string", required = true),
			@ApiImplicitParam( name = "deptId", value = "当前部门id", dataType = "string", required = true),
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
	})
	public ResponseMsg<Map<String, Object>> supersede(@ApiIgnore Muti10Bean<String, String, String, List<WorkHandUsers>, String, String, Map<String, Object>, String, String, String>  bean ) throws Exception{
		ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
		responseMsg.setResponseBody(bpmOperateServiceS.supersede(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6(),bean.getDto7(),bean.getDto8(),bean.getDto9(), bean.getDto10())) ;
		return responseMsg;
	}
	
	
	// Forwards eleven positional fields to the service's transmit and returns its map. They
	// include a candidate map (dto5), a handover list (dto6) and a variable map (dto9).
	@POST
    @Path("/transmit/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<Map<String, Object>> transmit(Muti11Bean<String, String, String, String, Map<String, List<MembershipImpl>>, List<WorkHandUsers>, String, String, Map<String, Object>, String, String>  bean ) throws Exception{
		ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
		responseMsg.setResponseBody(bpmOperateServiceS.transmit(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6(),bean.getDto7(),bean.getDto8(),bean.getDto9(),bean.getDto10(), bean.getDto11())) ;
		return responseMsg;
	}
	
	
	// Forwards nine fields to the service's reader: four strings, a list of user ids (dto5),
	// handover users (dto6), variables (dto7) and two more strings.
	@POST
    @Path("/reader/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<Map<String, Object>> reader(Muti9Bean<String, String, String, String, List<String>, List<WorkHandUsers>, Map<String, Object>, String, String>  bean ) throws Exception{
		ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
		responseMsg.setResponseBody(bpmOperateServiceS.reader(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6(),bean.getDto7(),bean.getDto8(),bean.getDto9())) ;
		return responseMsg;
	}
	
	
	// Uses the same nine-field layout as reader but sends it to the service's taskreader instead.
	@POST
    @Path("/taskreader/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<Map<String, Object>> taskreader(Muti9Bean<String, String, String, String, List<String>, List<WorkHandUsers>, Map<String, Object>, String, String>  bean ) throws Exception{
		ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
		responseMsg.setResponseBody(bpmOperateServiceS.taskreader(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6(),bean.getDto7(),bean.getDto8(),bean.getDto9())) ;
		return responseMsg;
	}
	
	
	// Forwards four strings to writeIdea and returns its string result.
	@POST
    @Path("/writeIdea/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> writeIdea(Muti4Bean<String, String, String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.writeIdea(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4()));
		return responseMsg;
	}
	
	
	// Ends an instance using three string fields and returns the map the service produces.
	@POST
    @Path("/endProcessInstance/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<Map<String, Object>> endProcessInstance(Muti3Bean<String, String, String> bean)throws Exception{
		ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
		responseMsg.setResponseBody(bpmOperateServiceS.endProcessInstance(bean.getDto1(),bean.getDto2(),bean.getDto3()));
		return responseMsg;
	}
	
	
	// Suspends the instance named by dto1 and returns the service's map as the body.
	@POST
    @Path("/suspend/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "暂停流程", notes = "暂停流程的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/suspend/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			// The single documented field is the process instance id carried in dto1.
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
	})
	public ResponseMsg<Map<String, Object>> suspend(@ApiIgnore Muti1Bean<String> bean) throws Exception{
		ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
		responseMsg.setResponseBody(bpmOperateServiceS.suspend(bean.getDto1()));
		return responseMsg;
	}
	@POST
    @Path("/record_instance/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<Map<String, Object>> recordLockedInstance(Muti2Bean<String, String> bean) throws Exception{
		ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
		return responseMsg;
	}
	
	// Counterpart of suspend: resumes the instance named by dto1 and returns the service's map.
	@POST
    @Path("/resume/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "恢复流程", notes = "恢复流程的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/resume/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
	})
	public ResponseMsg<Map<String, Object>> resume(@ApiIgnore Muti1Bean<String> bean) throws Exception{
		ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
		responseMsg.setResponseBody(bpmOperateServiceS.resume(bean.getDto1()));
		return responseMsg;
	}

	// Calls the three-argument sign overload with dto1 to dto3.
	@POST
    @Path("/sign/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> sign(Muti3Bean<String, String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.sign(bean.getDto1(),bean.getDto2(),bean.getDto3()));
		return responseMsg;
	}
	
	
	// Calls the same service method name as sign, but the four-argument overload. The extra dto4
	// is what selects that overload.
	@POST
    @Path("/signTrack/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> signTrack(Muti4Bean<String, String, String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.sign(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4()));
		return responseMsg;
	}
	
	public void load(){
		
	}
	
	// Passes ten string fields to createTodo in order. Nothing here names them, so field position
	// is the entire contract between caller and service.
	@POST
    @Path("/createTodo/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> createTodo(Muti10Bean<String, String, String, String, String, String, String, String, String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.createTodo(bean.getDto1(),bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6(),bean.getDto7(),bean.getDto8(),bean.getDto9(),bean.getDto10()));
		return responseMsg;
	}
	
	// The Java method is named finishTodo, but it is bound to the finishTodoNew path and calls the
	// service's finishTodoNew.
	@POST
    @Path("/finishTodoNew/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> finishTodo(Muti2Bean<String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.finishTodoNew(bean.getDto1(),bean.getDto2()));
		return responseMsg;
	}
	
	// Bound under finishTodo/admin; forwards the same two fields to adminFinishTodo.
	@POST
    @Path("/finishTodo/admin/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> adminFinishTodo(Muti2Bean<String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.adminFinishTodo(bean.getDto1(),bean.getDto2()));
		return responseMsg;
	}
	
	// Forwards dto1 and dto2 to finishTodoByBId and returns its string.
	@POST
    @Path("/finishTodoByBId/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> finishTodoByBId(Muti2Bean<String, String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.finishTodoByBId(bean.getDto1(),bean.getDto2()));
		return responseMsg;
	}
	
	// Returns the HistoryTask list the service builds from dto1 and dto2.
	@POST
    @Path("/getAllHistoryTaskByFormIds/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<List<HistoryTask>> getAllHistoryTaskByFormIds(Muti2Bean<String, String> bean) throws Exception{
		ResponseMsg<List<HistoryTask>> responseMsg = new ResponseMsg<List<HistoryTask>>();
		responseMsg.setResponseBody(bpmOperateServiceS.getAllHistoryTaskByFormIds(bean.getDto1(),bean.getDto2()));
		return responseMsg;
	}
	
	// Void endpoint: the body stays empty, and only a thrown exception tells the caller the delete
	// failed.
	@POST
    @Path("/deleteProcessInstanceByFormId/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<Void> deleteProcessInstanceByFormId(Muti1Bean<String> bean) throws Exception{
		ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
		bpmOperateServiceS.deleteProcessInstanceByFormId(bean.getDto1());
		return responseMsg;
	}
	
	// Also returns no body. It calls the service's cascade delete with the single id in dto1.
	@POST
    @Path("/deleteProcessInstanceCascade/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<Void> deleteProcessInstanceCascade(Muti1Bean<String> bean) throws Exception{
		ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
		bpmOperateServiceS.deleteProcessInstanceCascade(bean.getDto1());
		return responseMsg;
	}
	
	// Stores custom approvers from three strings: instance id, activity name, and the selected
	// user ids as one string. All three are forwarded unchanged, and the body stays empty.
	@POST
    @Path("/saveUserDefined/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "设置审批人", notes = "设置自定义审批人的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/saveUserDefined/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
			@ApiImplicitParam( name = "activityName", value = "节点名称", dataType = "string", required = true),
			@ApiImplicitParam( name = "selectUserIds", value = "自定义的审批人列表", dataType = "string", required = true),
	})
	public ResponseMsg<Void> saveUserDefined(@ApiIgnore Muti3Bean<String, String, String> bean) throws Exception{
		ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
		bpmOperateServiceS.saveUserDefined(bean.getDto1(),bean.getDto2(),bean.getDto3());
		return responseMsg;
	}
	
	// Reads back the SelectPerson list for dto1 and dto2 through the service.
	@POST
    @Path("/getUserDefinedByStepIdAndProcessInstanceId/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<List<SelectPerson>> getUserDefinedByStepIdAndProcessInstanceId(Muti2Bean<String, String> bean) throws Exception{
		ResponseMsg<List<SelectPerson>> responseMsg = new ResponseMsg<List<SelectPerson>>();
		responseMsg.setResponseBody(bpmOperateServiceS.getUserDefinedByStepIdAndProcessInstanceId(bean.getDto1(),bean.getDto2()));
		return responseMsg;
	}

	@POST
	@Path("/setTodoAsFocusedTask/v1")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "关注工作", notes = "关注工作的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/setTodoAsFocusedTask/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			@ApiImplicitParam( name = "taskId", value = "任务Id",dataType = "string",required = true),
			@ApiImplicitParam( name = "processInstanceId",value = "流程实例Id",dataType = "string",required = true),
			@ApiImplicitParam( name = "userId",value = "处理人Id",dataType = "string",required = true),
	})
	public ResponseMsg<Map<String,String>> setTodoAsFocusedTask(@ApiIgnore Muti3Bean<String,String,String> bean) throws Exception{
		ResponseMsg<Map<String,String>> responseMsg = new ResponseMsg<Map<String,String>>();
		responseMsg.setResponseBody(bpmOperateServiceS.setTodoAsFocusedTask(bean.getDto1(),bean.getDto2(),bean.getDto3()));
		return responseMsg;
	}
	// Cancels focus using only the instance id. No user id is passed to the service.
	@POST
	@Path("/cancelTodoAsFocusedTask/v1")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation( value = "取消关注工作", notes = "取消关注工作的操作",produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
	@RequestMapping(value = "/cancelTodoAsFocusedTask/v1", method = RequestMethod.POST)
	@ApiImplicitParams({
			@ApiImplicitParam( name = "processInstanceId", value = "流程实例Id", dataType = "string", required = true),
	})
	public ResponseMsg<Map<String,String>> cancelTodoAsFocusedTask(@ApiIgnore Muti1Bean<String> bean) throws Exception{
		ResponseMsg<Map<String,String>> responseMsg = new ResponseMsg<Map<String,String>>();
		responseMsg.setResponseBody(bpmOperateServiceS.cancelTodoAsFocusedTask(bean.getDto1()));
		return responseMsg;
	}

	// Takes a raw string map as the request body instead of a positional bean and hands it whole
	// to BpmFocusedTaskService.clean. This is the only call to that service in the controller.
	@POST
	@Path("/cleanTodoAsFocusedTask/v1")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<Map<String,String>> cleanTodoAsFocusedTask(Map<String, String> map) throws Exception{
		ResponseMsg<Map<String,String>> responseMsg = new ResponseMsg<Map<String,String>>();
		responseMsg.setResponseBody(bpmFocusedTaskService.clean(map));
		return responseMsg;
	}
	
	// Returns the service's Boolean answer for the three fields. Callers must use the path and
	// method name spelled exactly as shown.
	@POST
    @Path("/validateDestActiviity/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<Boolean> validateDestActiviity(Muti3Bean<String, String, String> bean) throws Exception{
		ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
		responseMsg.setResponseBody(bpmOperateServiceS.validateDestActiviity(bean.getDto1(),bean.getDto2(),bean.getDto3()));
		return responseMsg;
	}
	
	// Returns the string-to-string map the service builds for the single form id in dto1.
	@POST
    @Path("/getActivitynamesByFormid/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<Map<String, String>> getActivitynamesByFormid(Muti1Bean<String> bean) throws Exception{
		ResponseMsg<Map<String, String>> responseMsg = new ResponseMsg<Map<String, String>>();
		responseMsg.setResponseBody(bpmOperateServiceS.getActivitynamesByFormid(bean.getDto1()));
		return responseMsg;
	}
	
	// Looks up an instance id from the form id in dto1 and returns the service's string.
	@POST
    @Path("/getInstanceIdByFormid/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> getInstanceIdByFormid(Muti1Bean<String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.getInstanceIdByFormid(bean.getDto1()));
		return responseMsg;
	}
	// Takes the same input as getInstanceIdByFormid but calls the service's separate
	// getInstanceIdByFormidForRun.
	@POST
    @Path("/getInstanceIdByFormidForRun/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseMsg<String> getInstanceIdByFormidForRun(Muti1Bean<String> bean) throws Exception{
		ResponseMsg<String> responseMsg = new ResponseMsg<String>();
		responseMsg.setResponseBody(bpmOperateServiceS.getInstanceIdByFormidForRun(bean.getDto1()));
		return responseMsg;
	}
}
