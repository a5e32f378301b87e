package ixrano.platform6.bpm.parse.rest;

import ixrano.platform6.api.syscustomed.SysCustomedAPI;
import ixrano.platform6.api.syscustomed.dto.SysCustomed;
import ixrano.platform6.api.syscustomed.impl.SysCustomedAPImpl;
import ixrano.platform6.bpm.api.identity.Customed;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.Org;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.Position;
import ixrano.platform6.bpm.api.identity.Role;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.identity.WorkHandMessage;
import ixrano.platform6.bpm.pvm.internal.identity.impl.CustomedImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.WorkHandmessageImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.workhand.service.SysWorkHandService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@RestEasyController
@Path("/api/bpm/bpmengine/processUserRest")
public class ProcessUserRest {
	Logger log = LoggerFactory.getLogger(getClass());
	@Autowired
	private ProcessEngineImpl processEngine;
    OrganAdapter organAdapter = (OrganAdapter) SpringHelper.getBean("organregistration");
    SysCustomedAPI sysCustomedAPI = (SysCustomedAPI) SpringHelper.getBean(SysCustomedAPImpl.class);
    @Autowired
    private SysWorkHandService sysWorkHandService;
    
	/**
     *
     * @param mp   Map<String, String>参数
     *             processInstanceId, executionId, outcome,
     *             type, targetActivityName, userId, taskId
     * @return  任务节点信息
     * @api {post} /api/bpm/bpmengine/processUserRest/getActivityUserInfo/v1 获取任务节点信息
     * @apiName getActivityUserInfo
     * @apiGroup ProcessUser
     * @apiDescription 获取任务节点信息
     *
     * @apiParam {String} processInstanceId 流程实例ID
     * @apiParam {String} executionId 当前执行流实例ID
     * @apiParam {String} outcome 出线名称
     * @apiParam {String} type 处理类型
     * @apiParam {String} targetActivityName 目标节点ID
     * @apiParam {String} userId 用户ID
     * @apiParam {String} taskId 任务实例ID
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {TaskUserSelect} responseBody 返回的数据模型
     *
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     *      "success": true,
     *      "code": 0,
     *      "message": "",
     *      "responseBody": {TaskUserSelect}
     * }
     *
     * @apiParam (TaskUserSelect) {List} users 选择的可选人信息列表
     * @apiSuccess  (List) {String} userId 用户ID
     * @apiSuccess  (List) {String} userName 用户名
     * @apiSuccess  (List) {String} fullName 用户全名
     * @apiSuccess  (List) {String} type 用户主键
     * @apiSuccess  (List) {DeptVo} dept 用户所在部门
     * @apiParam (TaskUserSelect) {TaskActivityVO} activity 可选的流程连线
     * @apiSuccess  (TaskActivityVO) {String} id id
     * @apiSuccess  (TaskActivityVO) {String} pdId 流程实体
     * @apiSuccess  (TaskActivityVO) {String} name 连线名称
     * @apiSuccess  (TaskActivityVO) {String} description 连线描述
     * @apiSuccess  (TaskActivityVO) {String} type 节点类型
     * @apiSuccess  (TaskActivityVO) {String} isMultiInstance 是否多实例
     * @apiSuccess  (TaskActivityVO) {String} collectionVarName 选择变量名称
     * @apiParam (TaskUserSelect) {TaskActivityUserVO} activityUserList 任务节点可选人信息列表
     * @apiSuccess  (TaskActivityUserVO) {String} expressionType 任务节点可选人表达式类型
     * @apiSuccess  (TaskActivityUserVO) {String} expression 任务节点可选人表达式
     * @apiSuccess  (TaskActivityUserVO) {String} codeType 任务节点可选人代码类型
     * @apiSuccess  (TaskActivityUserVO) {String} selectType 任务节点可选人选择类型
     * @apiSuccess  (TaskActivityUserVO) {String} elementId 任务节点ID
     * @apiParam (TaskUserSelect) {String} assignType 任务节点指定人员类型
     * @apiParam (TaskUserSelect) {String} isMulti 任务节点是否是多实例
     * @apiParam (TaskUserSelect) {String} collType 任务节点可选人类型
     * @apiParam (TaskUserSelect) {Boolean} joinFact 有正在参与的流程实例
     *
     */
	@POST
	@Path("/getActivityUserInfo/v1")
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json;charset=UTF-8")
	public ResponseMsg<TaskUserSelect> getActivityUserInfo(Map<String, String> mp) {
		TaskUserSelect taskVo = processEngine.getBpmToolService()
                .getTaskActivityForUserSelect(mp.get("processInstanceId"), mp.get("executionId"),
                    mp.get("outcome"), mp.get("type"), mp.get("targetActivityName"),
                    mp.get("userId"), mp.get("taskId"));
	    ResponseMsg<TaskUserSelect> msg = new ResponseMsg<TaskUserSelect>();
        msg.setResponseBody(taskVo);
        return msg;
	}
	
	/**
     *
     * @param args  Muti2Bean 参数 workHandId List<String>; userId String
     * @return  委托回收记录/WorkHandMessage>
     * @api {post} /api/bpm/bpmengine/processUserRest/getWorkHandMessageList/v1 获取委托回收记录
     * @apiName getWorkHandMessageList
     * @apiGroup ProcessUser
     * @apiDescription 获取委托回收记录
     *
     * @apiParam {List} workHandId 流程实例ID
     * @apiParam {String} userId 要查看的用户
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {List} responseBody 返回的数据模型
     * @apiSuccess (List) {String} beginUserId 选择人ID
     * @apiSuccess (List) {String} endUserId 执行人id
     * @apiSuccess (List) {List} passUserIdList 选择人id列表
     *
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{List}]
     * }
     *
     */
	@POST
	@Path("/getWorkHandMessageList/v1")
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json;charset=UTF-8")
	public ResponseMsg<List<WorkHandMessage>> getWorkHandMessageList(Muti2Bean<List<String>, String> args) {
		List<WorkHandMessage> list = new ArrayList<WorkHandMessage>();
		List<WorkHandMessage> records = sysWorkHandService.getWorkHandMessageList(args.getDto1(),args.getDto2());
		if (records != null && records.size() > 0){
			for (WorkHandMessage record : records) {
				if (record != null){
					WorkHandMessage workHandMessage = new WorkHandmessageImpl();
					workHandMessage.setBeginUserId(record.getBeginUserId());
					workHandMessage.setEndUserId(record.getEndUserId());
					workHandMessage.setPassUserIdList(record.getPassUserIdList());
					list.add(workHandMessage);
				}
			}
		}
        ResponseMsg<List<WorkHandMessage>> msg = new ResponseMsg<List<WorkHandMessage>>();
        msg.setResponseBody(list);
        return msg;
	}
	
	/**
     *
     * @param userId 自定义常用意见用户ID
     * @param key 自定义常用意见key
     * @param isMulti 是否多条
     * @param appId 应用模块ID
     * @return 自定义常用意见列表
     * @api {get} /api/bpm/bpmengine/processUserRest/getSysCustomedListByUserIdAndKey/v1/{userId}/{key}/{isMulti}/{appId} 查询自定义常用意见
     * @apiName getSysCustomedListByUserIdAndKey
     * @apiGroup ProcessUser
     * @apiDescription 查询自定义常用意见
     *
     * @apiParam {String} userId 用户ID
     * @apiParam {String} key 自定义常用意见key
     * @apiParam {String} isMulti 是否多条
     * @apiParam {String} appId 应用模块ID
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {List} responseBody 返回的数据模型
     * @apiSuccess (Customed) {String} id  自定义常用意见主键
     * @apiSuccess (Customed) {String} userId  自定义常用意见用户ID
     * @apiSuccess (Customed) {String} orgId  组织机构ID
     * @apiSuccess (Customed) {String} key  自定义常用意见key
     * @apiSuccess (Customed) {String} value  自定义常用意见
     * @apiSuccess (Customed) {String} isDefault  自定义常用意见是否默认
     * @apiSuccess (Customed) {String} isMulti  自定义常用意见是否可以多条
     *
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{Customed}]
     * }
     *
     * @apiParamExample {json} Request-Example:
     * {"userId":"00000000000000000000000000000001","key":"1","isMulti":"1"}
     *
     */
    @GET
    @Path("/getSysCustomedListByUserIdAndKey/v1/{userId}/{key}/{isMulti}/{appId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<List<Customed>> getSysCustomedListByUserIdAndKey(@PathParam("userId") String userId, @PathParam("key") String key, @PathParam("isMulti") String isMulti, @PathParam("appId") String appId) {
    	List<Customed> customeds =new ArrayList<Customed>();
    	List<SysCustomed> sysCustomeds = sysCustomedAPI.getSysCustomedListByUserIdAndKey(userId, key, isMulti, appId);
    	if (sysCustomeds != null && sysCustomeds.size() > 0){
    		for (SysCustomed sysCustomed : sysCustomeds) {
    			if (sysCustomed != null){
    				Customed customed = new CustomedImpl();
    				customed.setId(sysCustomed.getId());
    				customed.setIsDefault(sysCustomed.getIsDefault());
    				customed.setIsMulti(sysCustomed.getIsMulti());
    				customed.setKey(sysCustomed.getKey());
    				customed.setOrgId(sysCustomed.getOrgId());
    				customed.setUserId(sysCustomed.getUserId());
    				customed.setValue(sysCustomed.getValue());
    				customeds.add(customed);
				}
			}
    	}
    	ResponseMsg<List<Customed>> msg = new ResponseMsg<List<Customed>>();
        msg.setResponseBody(customeds);
        return msg;
    }
    
    /**
     *
     * @param customed 自定义常用意见封装
     * @return  "ok"
     * @api {post} /api/bpm/bpmengine/processUserRest/saveSysCustomedForPersonCommonIdear/v1 保存自定义常用意见
     * @apiName saveSysCustomedForPersonCommonIdear
     * @apiGroup ProcessUser
     * @apiDescription 保存自定义常用意见
     *
     * @apiUse Customed
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {String} responseBody 返回的数据模型
     *
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": "ok"
     * }
     *
     */
    @POST
    @Path("/saveSysCustomedForPersonCommonIdear/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<String> saveSysCustomedForPersonCommonIdear(CustomedImpl customed) {
    	SysCustomed sysCustomed = new SysCustomed();
    	sysCustomed.setId(ComUtil.getId());
    	sysCustomed.setIsDefault(customed.getIsDefault());
    	sysCustomed.setIsMulti(customed.getIsMulti());
    	sysCustomed.setKey(customed.getKey());
    	sysCustomed.setOrgId(customed.getOrgId());
    	sysCustomed.setUserId(customed.getUserId());
    	sysCustomed.setValue(customed.getValue());
    	sysCustomed.setSysAppId(customed.getSysAppId());
    	sysCustomed.setOrgIdentity(customed.getOrgIdentity());
    	sysCustomedAPI.insertSysCustomed(sysCustomed);
    	ResponseMsg<String> msg = new ResponseMsg<String>();
        msg.setResponseBody("ok");
        return msg;
    }

    /**
     * 根据部门Id 查询部门信息
     *
     * @param deptId String 部门ID
     * @return 部门信息
     * @api {get} /api/bpm/bpmengine/processUserRest/getDeptById/v1/{deptId} 根据部门id查询部门信息
     * @apiName getDeptById
     * @apiGroup Dept
     * @apiDescription 根据部门id查询部门信息
     * @apiParam {String} deptId 部门ID
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {Dept} responseBody 返回的数据模型
     * @apiSuccess (Dept) {String} id 部门id
     * @apiSuccess (Dept) {String} code 部门代码
     * @apiSuccess (Dept) {String} name 部门名称
     * @apiSuccess (Dept) {String} orgId 组织机构id
     * @apiSuccess (Dept) {String} orgName 组织机构全称
     * @apiSuccess (Dept) {String} parentId 父部门id
     * @apiSuccess (Dept) {String} superiorId 直接上级部门id
     * @apiSuccess (Dept) {String} functionLeaderId 分管领导id
     * @apiSuccess (Dept) {String} personLiableId 部门负责人id
     * @apiSuccess (Dept) {String} depOrTeamId 部门类型表id
     * @apiSuccess (Dept) {String} depOrTeamValue 部门类型值
     * @apiSuccess (Dept) {String} address 办公地点
     * @apiSuccess (Dept) {Integer} sortCode 内部排序码
     * @apiSuccess (Dept) {Boolean} leaf 是否叶子节点
     * @apiSuccess (Dept) {String} deptCapNum 编制数
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": {Dept}
     * }
     *
     */
    @GET
    @Path("/getDeptById/v1/{deptId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Dept> getDeptById(@PathParam("deptId") String deptId) {
    	ResponseMsg<Dept> msg = new ResponseMsg<Dept>();
    	msg.setResponseBody(organAdapter.getDeptById(deptId));
        return msg;
    }

    /**
     * 根据用户Id 查询用户信息
     *
     * @param userId String 用户ID
     * @return 用户信息
     * @api {get} /api/bpm/bpmengine/processUserRest/getUserById/v1/{userId} 根据用户账号id查询用户信息
     * @apiName getUserById
     * @apiGroup User
     * @apiDescription 根据用户账号id查询用户信息
     * @apiParam {String} userId 用户ID
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {User} responseBody 返回的数据模型
     * @apiSuccess (User) {String} id 用户账号id
     * @apiSuccess (User) {String} account 用户账号
     * @apiSuccess (User) {String} fullName 用户姓名
     * @apiSuccess (User) {Integer} dr 删除标记( 0 未删除, 1 已删除）
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": {User}
     * }
     *
     */
    @GET
    @Path("/getUserById/v1/{userId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<User> getUserById(@PathParam("userId") String userId) {
        ResponseMsg<User> msg = new ResponseMsg<User>();
        msg.setResponseBody(organAdapter.getUserById(userId));
        return msg;
    }

    /**
     * 根据用户Id 查询用户主部门信息
     *
     * @param userId String 用户ID
     * @return 用户主部门信息
     * @api {get} /api/bpm/bpmengine/processUserRest/getDeptByUserId/v1/{userId} 根据用户账号id查询用户主部门信息
     * @apiName getDeptByUserId
     * @apiGroup User
     * @apiDescription 根据用户账号id查询用户主部门信息
     * @apiParam {String} userId 用户ID
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {Dept} responseBody 返回的数据模型
     * @apiSuccess (Dept) {String} id 部门id
     * @apiSuccess (Dept) {String} code 部门代码
     * @apiSuccess (Dept) {String} name 部门名称
     * @apiSuccess (Dept) {String} orgId 组织机构id
     * @apiSuccess (Dept) {String} orgName 组织机构全称
     * @apiSuccess (Dept) {String} parentId 父部门id
     * @apiSuccess (Dept) {String} superiorId 直接上级部门id
     * @apiSuccess (Dept) {String} functionLeaderId 分管领导id
     * @apiSuccess (Dept) {String} personLiableId 部门负责人id
     * @apiSuccess (Dept) {String} depOrTeamId 部门类型表id
     * @apiSuccess (Dept) {String} depOrTeamValue 部门类型值
     * @apiSuccess (Dept) {String} address 办公地点
     * @apiSuccess (Dept) {Integer} sortCode 内部排序码
     * @apiSuccess (Dept) {Boolean} leaf 是否叶子节点
     * @apiSuccess (Dept) {String} deptCapNum 编制数
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": {Dept}
     * }
     *
     */
    @GET
    @Path("/getDeptByUserId/v1/{userId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Dept> getDeptByUserId(@PathParam("userId") String userId) {
    	ResponseMsg<Dept> msg = new ResponseMsg<Dept>();
        msg.setResponseBody(organAdapter.getDeptByUserId(userId));
        return msg;
    }

    /**
     * 根据组织机构id查询组织机构内的部门信息
     *
     * @param orgId String 组织机构ID
     * @return 组织机构内的部门列表
     * @api {get} /api/bpm/bpmengine/processUserRest/getOrgDeptList/v1/{orgId} 根据组织机构id查询组织机构内的部门信息
     * @apiName getOrgDeptList
     * @apiGroup Dept
     * @apiDescription 根据组织机构id查询组织机构内的部门信息
     * @apiParam {String} orgId 组织机构ID
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {List} responseBody 返回的数据模型
     * @apiSuccess (List) {String} id 部门id
     * @apiSuccess (List) {String} code 部门代码
     * @apiSuccess (List) {String} name 部门名称
     * @apiSuccess (List) {String} orgId 组织机构id
     * @apiSuccess (List) {String} orgName 组织机构全称
     * @apiSuccess (List) {String} parentId 父部门id
     * @apiSuccess (List) {String} superiorId 直接上级部门id
     * @apiSuccess (List) {String} functionLeaderId 分管领导id
     * @apiSuccess (List) {String} personLiableId 部门负责人id
     * @apiSuccess (List) {String} depOrTeamId 部门类型表id
     * @apiSuccess (List) {String} depOrTeamValue 部门类型值
     * @apiSuccess (List) {String} address 办公地点
     * @apiSuccess (List) {Integer} sortCode 内部排序码
     * @apiSuccess (List) {Boolean} leaf 是否叶子节点
     * @apiSuccess (List) {String} deptCapNum 编制数
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [
     * 			 {List},
     * 		]
     * }
     *
     */
    @GET
    @Path("/getOrgDeptList/v1/{orgId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<List<Dept>> getOrgDeptList(@PathParam("orgId") String orgId) {
    	ResponseMsg<List<Dept>> msg = new ResponseMsg<List<Dept>>();
        msg.setResponseBody(organAdapter.getOrgDeptList(orgId));
        return msg;
    }
    
    /**
     * 根据机构id查询直接挂在机构下的部门信息
     *
     * @param orgId String 组织机构ID
     * @return 直接挂在机构下的部门列表
     * @api {get} /api/bpm/bpmengine/processUserRest/getSubDeptsByOrgId/v1/{orgId} 根据组织机构id查询组织机构内的部门信息
     * @apiName getSubDeptsByOrgId
     * @apiGroup Dept
     * @apiDescription 根据机构id查询直接挂在机构下的部门信息
     *
     * @apiParam {String} orgId 组织机构ID
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {List} responseBody 返回的数据模型
     *
     * @apiSuccess (Response) {String} id 部门id
     * @apiSuccess (Response) {String} code 部门代码
     * @apiSuccess (Response) {String} name 部门名称
     * @apiSuccess (Response) {String} orgId 组织机构id
     * @apiSuccess (Response) {String} orgName 组织机构全称
     * @apiSuccess (Response) {String} parentId 父部门id
     * @apiSuccess (Response) {String} superiorId 直接上级部门id
     * @apiSuccess (Response) {String} functionLeaderId 分管领导id
     * @apiSuccess (Response) {String} personLiableId 部门负责人id
     * @apiSuccess (Response) {String} depOrTeamId 部门类型表id
     * @apiSuccess (Response) {String} depOrTeamValue 部门类型值
     * @apiSuccess (Response) {String} address 办公地点
     * @apiSuccess (Response) {Integer} sortCode 内部排序码
     * @apiSuccess (Response) {Boolean} leaf 是否叶子节点
     * @apiSuccess (Response) {String} deptCapNum 编制数
     *
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [
     * 			 {
     * 				"id": "",
     * 				"code": "",
     * 				"name": "",
     * 				"orgId": "",
     * 				"orgName": "",
     * 				"parentId": "",
     * 				"superiorId": "",
     * 				"functionLeaderId": "",
     * 				"personLiableId": "",
     * 				"depOrTeamId": "",
     * 				"depOrTeamValue": "",
     * 				"address": "",
     * 				"sortCode": "",
     * 				"leaf": "",
     * 				"deptCapNum": ""
     * 			}
     * 		]
     * }
     *
     */
    @GET
    @Path("/getSubDeptsByOrgId/v1/{orgId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<List<Dept>> getSubDeptsByOrgId(@PathParam("orgId") String orgId) {
    	ResponseMsg<List<Dept>> msg = new ResponseMsg<List<Dept>>();
    	msg.setResponseBody(organAdapter.getSubDeptsByOrgId(orgId));
        return msg;
    }
    
    /**
     * 根据机构id查询机构下包含的所有部门
     *
     * @param orgId String 组织机构ID
     * @return 根据机构id查询机构下包含的所有部门
     * @api {get} /api/bpm/bpmengine/processUserRest/getAllOrgDeptList/v1/{orgId} 根据组织机构id查询组织机构内的部门信息
     * @apiName getAllOrgDeptList
     * @apiGroup Dept
     * @apiDescription 根据机构id查询机构下包含的所有部门
     *
     * @apiParam {String} orgId 组织机构ID
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {List} responseBody 返回的数据模型
     *
     * @apiSuccess (Response) {String} id 部门id
     * @apiSuccess (Response) {String} code 部门代码
     * @apiSuccess (Response) {String} name 部门名称
     * @apiSuccess (Response) {String} orgId 组织机构id
     * @apiSuccess (Response) {String} orgName 组织机构全称
     * @apiSuccess (Response) {String} parentId 父部门id
     * @apiSuccess (Response) {String} superiorId 直接上级部门id
     * @apiSuccess (Response) {String} functionLeaderId 分管领导id
     * @apiSuccess (Response) {String} personLiableId 部门负责人id
     * @apiSuccess (Response) {String} depOrTeamId 部门类型表id
     * @apiSuccess (Response) {String} depOrTeamValue 部门类型值
     * @apiSuccess (Response) {String} address 办公地点
     * @apiSuccess (Response) {Integer} sortCode 内部排序码
     * @apiSuccess (Response) {Boolean} leaf 是否叶子节点
     * @apiSuccess (Response) {String} deptCapNum 编制数
     *
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [
     * 			 {List},
     * 		]
     * }
     *
     */
    @GET
    @Path("/getAllOrgDeptList/v1/{orgId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<List<Dept>> getAllOrgDeptList(@PathParam("orgId") String orgId) {
        ResponseMsg<List<Dept>> msg = new ResponseMsg<List<Dept>>();
        msg.setResponseBody(organAdapter.getAllOrgDeptList(orgId));
        return msg;
    }
    

    /**
     * 根据部门id查询部门下的子部门
     *
     * @param deptId String 部门ID
     * @return 根据部门id查询部门下的子部门
     * @api {get} /api/bpm/bpmengine/processUserRest/getSubDeptList/v1/{deptId} 根据部门id查询部门下的子部门
     * @apiName getSubDeptList
     * @apiGroup Dept
     * @apiDescription 根据部门id查询部门下的子部门
     * @apiParam {String} deptId 部门ID
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {List} responseBody 返回的数据模型
     * @apiSuccess (List) {String} id 部门id
     * @apiSuccess (List) {String} code 部门代码
     * @apiSuccess (List) {String} name 部门名称
     * @apiSuccess (List) {String} orgId 组织机构id
     * @apiSuccess (List) {String} orgName 组织机构全称
     * @apiSuccess (List) {String} parentId 父部门id
     * @apiSuccess (List) {String} superiorId 直接上级部门id
     * @apiSuccess (List) {String} functionLeaderId 分管领导id
     * @apiSuccess (List) {String} personLiableId 部门负责人id
     * @apiSuccess (List) {String} depOrTeamId 部门类型表id
     * @apiSuccess (List) {String} depOrTeamValue 部门类型值
     * @apiSuccess (List) {String} address 办公地点
     * @apiSuccess (List) {Integer} sortCode 内部排序码
     * @apiSuccess (List) {Boolean} leaf 是否叶子节点
     * @apiSuccess (List) {String} deptCapNum 编制数
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [
     * 			 {List},
     * 		]
     * }
     *
     */
    @GET
    @Path("/getSubDeptList/v1/{deptId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<List<Dept>> getSubDeptList(@PathParam("deptId") String deptId) {
    	ResponseMsg<List<Dept>> msg = new ResponseMsg<List<Dept>>();
        msg.setResponseBody(organAdapter.getSubSysDeptListBySysDeptId(deptId));
        return msg;
    }

    /**
     * 根据部门id查询部门内部的所有用户
     *
     * @param args 参数 deptId String 部门ID lockState String 用户状态 0锁定1非锁定 appId String 应用模块id key String 查询关键字
     * @return 根据部门id查询部门内部的所有用户
     * @api {post} /api/bpm/bpmengine/processUserRest/getUserListByDeptId/v1 根据部门id查询部门内部的所有用户
     * @apiName getUserListByDeptId
     * @apiGroup User
     * @apiDescription 根据部门id查询部门内部的所有用户
     *
     * @apiParam {String} deptId 部门id
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {List} responseBody 返回的数据模型
     *
     * @apiSuccess (List) {String} id 用户账号id
     * @apiSuccess (List) {String} account 用户账号
     * @apiSuccess (List) {String} fullName 用户姓名
     * @apiSuccess (List) {String} dr 删除标记( 0 未删除, 1 已删除）
     *
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [
     * 			 {List}
     * 		]
     * }
     *
     * @apiParamExample {json} Request-Example:
     * {"deptId":"0050","lockState":"1","appId":"","key":""}
     *
     */
    @POST
    @Path("/getUserListByDeptId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<User>> getUserListByDeptId(Muti4Bean<String, String, String, String> args) {
    	ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(organAdapter.getUserListByDeptId(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4()));
        return msg;
    }

    /**
     * 根据部门id列表查询用户列表
     *
     * @param args 参数 deptIdList List 部门id列表 lockState String 用户状态 0锁定1非锁定 appId String 应用模块id key String 查询关键字
     * @return 根据部门id列表查询用户列表
     * @api {post} /api/bpm/bpmengine/processUserRest/getUserMapByDeptIdList/v1 根据部门id列表查询用户Map
     * @apiName getUserMapByDeptIdList
     * @apiGroup User
     * @apiDescription 根据部门id列表查询用户Map
     * @apiParam {List} deptIdList 部门id列表
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {Object} responseBody 返回的数据模型
     * @apiSuccess (List) {String} id 用户账号id
     * @apiSuccess (List) {String} account 用户账号
     * @apiSuccess (List) {String} fullName 用户姓名
     * @apiSuccess (List) {String} dr 删除标记( 0 未删除, 1 已删除）
     *
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [
     * 			 "Map<deptId,List<User>>"
     * 		]
     * }
     *
     */
    @POST
    @Path("/getUserMapByDeptIdList/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Map<String, List<User>>> getUserMapByDeptIdList(Muti4Bean<List<String>, String, String, String> args) {
    	ResponseMsg<Map<String, List<User>>> msg = new ResponseMsg<Map<String, List<User>>>();
        msg.setResponseBody(organAdapter.getUserMapByDeptIdList(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4()));
        return msg;
    }

    /**
     * 根据机构id查询机构详情
     *
     * @param orgId String 机构id
     * @return 根据机构id查询机构详情
     * @api {get} /api/bpm/bpmengine/processUserRest/getOrgById/v1/{orgId} 根据机构id查询机构详情
     * @apiName getOrgById
     * @apiGroup Org
     * @apiDescription 根据机构id查询机构详情
     * @apiParam {String} orgId 机构id
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {Org} responseBody 返回的数据模型
     * @apiSuccess (Org) {String} id 机构id
     * @apiSuccess (Org) {String} orgId 父机构id
     * @apiSuccess (Org) {String} orgCode 机构代码
     * @apiSuccess (Org) {String} orgName 机构名称
     * @apiSuccess (Org) {String} remark 描述
     * @apiSuccess (Org) {String} telephone 联系电话
     * @apiSuccess (Org) {String} fax 传真
     * @apiSuccess (Org) {String} email 邮箱
     * @apiSuccess (Org) {String} url 网址
     * @apiSuccess (Org) {String} address 地址
     * @apiSuccess (Org) {String} contactPerson 联系人
     * @apiSuccess (Org) {String} contactTel 联系人电话
     * @apiSuccess (Org) {String} contactMail 联系人邮箱
     * @apiSuccess (Org) {Integer} dr 删除标记( 0 未删除, 1 已删除）
     * @apiSuccess (Org) {String} ts 创建时间
     * @apiSuccess (Org) {String} subSysId 所属子系统id
     * @apiSuccess (Org) {String} deptCapNum 编制数
     * @apiSuccess (Org) {String} personLiableId 负责人id
     * @apiSuccess (Org) {String} functionLeaderId 分管领导id
     * @apiSuccess (Org) {String} branchAttributeId 内设机构id
     * @apiSuccess (Org) {String} branchAttributeValue 内设机构
     * @apiSuccess (Org) {String} orgTypeId 机构类型id
     * @apiSuccess (Org) {String} orgTypeValue 机构类型
     * @apiSuccess (Org) {String} subOrgIds 下级机构
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": {Org}
     * }
     *
     */
    @GET
    @Path("/getOrgById/v1/{orgId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Org> getOrgById(@PathParam("orgId") String orgId) {
    	ResponseMsg<Org> msg = new ResponseMsg<Org>();
        msg.setResponseBody(organAdapter.getOrgById(orgId));
        return msg;
    }
    
    /**
     * 根据角色id列表查询用户列表
     *
     * @param args 参数 roleId String 角色id deptId String 部门ID lockState String 用户状态 0锁定1非锁定 appId String 应用模块id key String 查询关键字
     * @return 根据角色id列表查询用户列表
     * @api {post} /api/bpm/bpmengine/processUserRest/getUserListByRoleId/v1 根据角色id列表查询用户列表
     * @apiName getUserListByRoleId
     * @apiGroup User
     * @apiDescription 根据角色id列表查询用户列表
     *
     * @apiParam {String} roleId 角色id
     * @apiParam {String} deptId 部门id
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {User} responseBody 返回的数据模型
     * @apiSuccess (User) {String} id 用户账号id
     * @apiSuccess (User) {String} account 用户账号
     * @apiSuccess (User) {String} fullName 用户姓名
     * @apiSuccess (User) {Integer} dr 删除标记( 0 未删除, 1 已删除）
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{
     * 			"fullName": "exampleuser",
     * 			"id": "00000000000000000000000000000001",
     * 			"account": "exampleuser",
     * 			"dr": "0"
     * 		}]
     * }
     *
     */
    @POST
    @Path("/getUserListByRoleId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<User>> getUserListByRoleId(Muti4Bean<String, String, String, String> args) {
    	ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(organAdapter.getUserListByRoleId(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4()));
        return msg;
    }
    
    /**
     * 根据岗位id列表查询用户列表
     *
     * @param args 参数 positionId String 岗位id deptId String 部门ID lockState String 用户状态 0锁定1非锁定 appId String 应用模块id key String 查询关键字
     * @return 根据岗位id列表查询用户列表
     * @api {post} /api/bpm/bpmengine/processUserRest/getUserListByPositionId/v1 根据岗位id列表查询用户列表
     * @apiName getUserListByPositionId
     * @apiGroup User
     * @apiDescription 根据岗位id列表查询用户列表
     *
     * @apiParam {String} positionId 岗位id
     * @apiParam {String} deptId 部门id
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {User} responseBody 返回的数据模型
     * @apiSuccess (User) {String} id 用户账号id
     * @apiSuccess (User) {String} account 用户账号
     * @apiSuccess (User) {String} fullName 用户姓名
     * @apiSuccess (User) {Integer} dr 删除标记( 0 未删除, 1 已删除）
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{
     * 			"fullName": "exampleuser",
     * 			"id": "00000000000000000000000000000001",
     * 			"account": "exampleuser",
     * 			"dr": "0"
     * 		}]
     * }
     *
     */
    
    @POST
   	@Path("/getUserListByPositionId/v1")
   	@Produces("application/json")
   	@Consumes("application/json")
   	public ResponseMsg<List<User>> getUserListByPositionId(Muti4Bean<String, String, String, String> args) {
    	ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(organAdapter.getUserListByPositionId(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4()));
        return msg;
    }

    /**
     * 根据群组id列表查询用户列表
     *
     * @param args 参数 groupId String 群组id deptId String 部门ID lockState String 用户状态 0锁定1非锁定 appId String 应用模块id key String 查询关键字
     * @return 根据群组id列表查询用户列表
     * @api {post} /api/bpm/bpmengine/processUserRest/getUserListByGroupId/v1 根据群组id列表查询用户列表
     * @apiName getUserListByGroupId
     * @apiGroup User
     * @apiDescription 根据群组id列表查询用户列表
     *
     * @apiParam {String} groupId 群组id
     * @apiParam {String} deptId 部门id
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {User} responseBody 返回的数据模型
     * @apiSuccess (User) {String} id 用户账号id
     * @apiSuccess (User) {String} account 用户账号
     * @apiSuccess (User) {String} fullName 用户姓名
     * @apiSuccess (User) {Integer} dr 删除标记( 0 未删除, 1 已删除）
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{
     * 			"fullName": "exampleuser",
     * 			"id": "00000000000000000000000000000001",
     * 			"account": "exampleuser",
     * 			"dr": "0"
     * 		}]
     * }
     *
     */
    @POST
   	@Path("/getUserListByGroupId/v1")
   	@Produces("application/json")
   	@Consumes("application/json")
   	public ResponseMsg<List<User>> getUserListByGroupId(Muti4Bean<String, String, String, String> args) {
    	ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(organAdapter.getUserListByGroupId(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4()));
        return msg;
    }
    
    /**
     * 获取上一步处理人
     *
     * @param executionId 执行流ID
     * @param targetActivityName 目标节点id
     * @return 上一步处理人列表
     * @api {get} /api/bpm/bpmengine/processUserRest/getLastDealUsers/v1/{executionId}/{targetActivityName} 获取上一步处理人
     * @apiName getLastDealUsers
     * @apiGroup User
     * @apiDescription 获取上一步处理人
     *
     * @apiParam {String} executionId 执行流ID
     * @apiParam {String} targetActivityName 目标节点id
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {User} responseBody 返回的数据模型
     * @apiSuccess (User) {String} id 用户账号id
     * @apiSuccess (User) {String} account 用户账号
     * @apiSuccess (User) {String} fullName 用户姓名
     * @apiSuccess (User) {Integer} dr 删除标记( 0 未删除, 1 已删除）
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{
     * 			"fullName": "exampleuser",
     * 			"id": "00000000000000000000000000000001",
     * 			"account": "exampleuser",
     * 			"dr": "0"
     * 		}]
     * }
     *
     */
    @GET
	@Path("/getLastDealUsers/v1/{executionId}/{targetActivityName}")
	@Produces("application/json;charset=UTF-8")
	public ResponseMsg<List<User>> getLastDealUsers(@PathParam("executionId") String executionId, @PathParam("targetActivityName") String targetActivityName) {
		ArrayList<User> arrayList = new ArrayList<>();
		List<User> users = processEngine.getBpmToolService().getLastDealUsers(executionId, targetActivityName);
		if (users != null && users.size() > 0) {
			for (User user : users) {
                User sysUser = organAdapter.getUserById(user.getId());
                arrayList.add(sysUser);
            }
        }
		ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(arrayList);
        return msg;
	}
    
    /**
     * 获取所有的角色
     *
     * @param appId 所属子系统id
     * @return 获取所有的角色
     * @api {get} /api/bpm/bpmengine/processUserRest/getAllRoleList/v1/{appId} 获取所有的角色
     * @apiName getAllRoleList
     * @apiGroup Role
     * @apiDescription 获取所有的角色
     * @apiParam {String} appId 所属子系统id
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {Role} responseBody 返回的数据模型
     * @apiSuccess (Role) {String} id 角色id
     * @apiSuccess (Role) {String} roleCode 角色代码
     * @apiSuccess (Role) {String} roleName 角色名称
     * @apiSuccess (Role) {String} roleType 所属岗位
     * @apiSuccess (Role) {String} appId 所属子系统id
     * @apiSuccess (Role) {String} appName 所属子系统名称
     * @apiSuccess (Role) {String} remark 描述
     * @apiSuccess (Role) {Integer} sortNo 排序号
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{
     * 			"appName": "",
     * 			"roleCode": "ASG_SPECIFY",
     * 			"remark": "",
     * 			"appId": "aMRSvydqQNl.sJP2",
     * 			"id": "0010051021",
     * 			"roleName": "任务指派",
     * 			"roleType": "10",
     * 			"roleType": "0",
     * 			"sortNo": "400"
     * 		}]
     * }
     *
     */
    @GET
    @Path("/getAllRoleList/v1/{appId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<List<Role>> getAllRoleList(@PathParam("appId") String appId) {
    	ResponseMsg<List<Role>> msg = new ResponseMsg<List<Role>>();
        msg.setResponseBody(organAdapter.getAllRoleList());
        return msg;
    }
    
    /**
     * 获取所有的工作组
     *
     * @param appId 所属子系统id
     * @return 获取所有的工作组
     * @api {get} /api/bpm/bpmengine/processUserRest/getAllGroupList/v1/{appId} 获取所有的工作组
     * @apiName getAllGroupList
     * @apiGroup Group
     * @apiDescription 获取所有的工作组
     * @apiParam {String} appId 所属子系统id
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {Group} responseBody 返回的数据模型
     * @apiSuccess (Group) {String} id 工作组id
     * @apiSuccess (Group) {String} groupCode 工作组代码
     * @apiSuccess (Group) {String} groupName 工作组名称
     * @apiSuccess (Group) {String} appId 所属子系统id
     * @apiSuccess (Group) {String} appName 所属子系统名称
     * @apiSuccess (Group) {String} remark 描述
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{
     * 			"groupCode": "",
     * 			"remark": "",
     * 			"appId": "ebbJtXc_1Ll.wmuN",
     * 			"id": "51,281",
     * 			"groupName": "test",
     * 			"appName": ""
     * 		}]
     * }
     *
     */
    @GET
    @Path("/getAllGroupList/v1/{appId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<List<Group>> getAllGroupList(@PathParam("appId") String appId) {
    	ResponseMsg<List<Group>> msg = new ResponseMsg<List<Group>>();
        msg.setResponseBody(organAdapter.getAllGroupList());
        return msg;
    }
    
    /**
     * 获取所有的岗位
     *
     * @param appId 所属子系统id
     * @return 获取所有的岗位
     * @api {get} /api/bpm/bpmengine/processUserRest/getAllPositionList/v1/{appId} 获取所有的岗位
     * @apiName getAllPositionList
     * @apiGroup Position
     * @apiDescription 获取所有的岗位
     * @apiParam {String} appId 所属子系统id
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {Position} responseBody 返回的数据模型
     * @apiSuccess (Position) {String} id 岗位id
     * @apiSuccess (Position) {String} positionCode 岗位代码
     * @apiSuccess (Position) {String} positionName 岗位名称
     * @apiSuccess (Position) {Integer} positionType 岗位类型(10:主要岗位,20:兼职岗位)
     * @apiSuccess (Position) {String} appId 所属子系统id
     * @apiSuccess (Position) {String} appName 所属子系统名称
     * @apiSuccess (Position) {String} remark 描述
     * @apiSuccess (Position) {Integer} sortNo 排序号
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [
     * 		{
     * 			"appName": "",
     * 			"remark": "",
     * 			"positionCode": "ASG_SPECIFY",
     * 			"appId": "aMRSvydqQNl.sJP2",
     * 			"id": "02647575396c4b85815c06312f43e13d",
     * 			"positionName": "任务指派",
     * 			"positionType": "10",
     * 			"positionType": "0",
     * 			"sortNo": "400"
     * 		}]
     * }
     *
     */
    @GET
    @Path("/getAllPositionList/v1/{appId}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<List<Position>> getAllPositionList(@PathParam("appId") String appId) {
    	ResponseMsg<List<Position>> msg = new ResponseMsg<List<Position>>();
        msg.setResponseBody(organAdapter.getAllPositionList());
        return msg;
    }
    
    
    /**
     * 根据部门id查询部门内部的所有用户
     *
     * @param deptId 部门id
     * @param deptVersionId 对应部门属的组织机构的版本id
     * @param lockState 用户状态 0锁定1非锁定
     * @param appId 应用模块id
     * @param key 查询关键字
     * @return 部门内部的所有用户
     * @api {post} /api/bpm/bpmengine/processUserRest/searchByDeptIdList/v1 根据部门id查询部门内部的所有用户
     * @apiName searchByDeptIdList
     * @apiGroup User
     * @apiDescription 根据部门id查询部门内部的所有用户
     *
     * @apiParam {String} deptId 部门id
     * @apiParam {String} deptVersionId 对应部门属的组织机构的版本id
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {List} responseBody 返回的数据模型
     *
     * @apiSuccess (List) {String} id 用户账号id
     * @apiSuccess (List) {String} account 用户账号
     * @apiSuccess (List) {String} fullName 用户姓名
     * @apiSuccess (List) {String} dr 删除标记( 0 未删除, 1 已删除）
     *
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [
     * 			 {List}
     * 		]
     * }
     *
     * @apiParamExample {json} Request-Example:
     * {"deptId":"0050","deptVersionId":"----","lockState":"1","appId":"","key":""}
     *
     */
    @POST
    @Path("/searchByDeptIdList/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<User>> searchByDeptIdList(Muti5Bean<String, List<String>, String, String, String> args) {
    	ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(organAdapter.searchByDeptIdList(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4(), args.getDto5()));
        return msg;
    }
    
    /**
     * 根据部门id查询部门内部的所有用户(拒绝从缓存中获取用户)
     *
     * @param deptId 部门id
     * @param deptVersionId 对应部门属的组织机构的版本id
     * @param lockState 用户状态 0锁定1非锁定
     * @param appId 应用模块id
     * @param key 查询关键字
     * @return 部门内部的所有用户
     * @api {post} /api/bpm/bpmengine/processUserRest/searchUserListByDeptIdListByDb/v1 根据部门id查询部门内部的所有用户
     * @apiName searchUserListByDeptIdListByDb
     * @apiGroup User
     * @apiDescription 根据部门id查询部门内部的所有用户
     *
     * @apiParam {String} deptId 部门id
     * @apiParam {String} deptVersionId 对应部门属的组织机构的版本id
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {List} responseBody 返回的数据模型
     *
     * @apiSuccess (List) {String} id 用户账号id
     * @apiSuccess (List) {String} account 用户账号
     * @apiSuccess (List) {String} fullName 用户姓名
     * @apiSuccess (List) {String} dr 删除标记( 0 未删除, 1 已删除）
     *
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [
     * 			 {List}
     * 		]
     * }
     *
     * @apiParamExample {json} Request-Example:
     * {"deptId":"0050","deptVersionId":"----","lockState":"1","appId":"","key":""}
     *
     */
    @POST
    @Path("/searchUserListByDeptIdListByDb/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<User>> searchUserListByDeptIdListByDb(Muti5Bean<String, List<String>, String, String, String> args) {
    	ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(organAdapter.searchUserListByDeptIdListByDb(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4(), args.getDto5()));
        return msg;
    }
    
    
    /**
     * 根据角色id列表查询用户列表
     *
     * @param deptId 部门id
     * @param deptVersionId 对应部门属的组织机构的版本id
     * @param lockState 用户状态 0锁定1非锁定
     * @param appId 应用模块id
     * @param key 查询关键字
     * @return 用户列表
     * @api {post} /api/bpm/bpmengine/processUserRest/searchUserListByRoleId/v1 根据角色id列表查询用户列表
     * @apiName searchUserListByRoleId
     * @apiGroup User
     * @apiDescription 根据角色id列表查询用户列表
     *
     * @apiParam {String} roleId 角色id
     * @apiParam {String} deptId 部门id
     * @apiParam {String} deptVersionId 对应部门属的组织机构的版本id
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {User} responseBody 返回的数据模型
     * @apiSuccess (User) {String} id 用户账号id
     * @apiSuccess (User) {String} account 用户账号
     * @apiSuccess (User) {String} fullName 用户姓名
     * @apiSuccess (User) {Integer} dr 删除标记( 0 未删除, 1 已删除）
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{
     * 			"fullName": "exampleuser",
     * 			"id": "00000000000000000000000000000001",
     * 			"account": "exampleuser",
     * 			"dr": "0"
     * 		}]
     * }
     *
     */
    @POST
    @Path("/searchUserListByRoleId/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<User>> searchUserListByRoleId(Muti5Bean<String, String, String, String, String> args) {
    	ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(organAdapter.searchUserListByRoleId(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4(), args.getDto5()));
        return msg;
    }
    
    /**
     * 根据角色id列表查询用户列表 (拒绝从缓存中获取用户)
     *
     * @param roleIdList 角色id列表
     * @param deptId 部门id
     * @param deptVersionId 对应部门属的组织机构的版本id
     * @param lockState 用户状态 0锁定1非锁定
     * @param appId 应用模块id
     * @param key 查询关键字
     * @return 用户列表
     * @api {post} /api/bpm/bpmengine/processUserRest/searchUserListByRoleIdListByDb/v1 根据角色id列表查询用户列表
     * @apiName searchUserListByRoleIdListByDb
     * @apiGroup User
     * @apiDescription 根据角色id列表查询用户列表
     *
     * @apiParam {String} roleIdList 角色id列表
     * @apiParam {String} deptId 部门id
     * @apiParam {String} deptVersionId 对应部门属的组织机构的版本id
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {User} responseBody 返回的数据模型
     * @apiSuccess (User) {String} id 用户账号id
     * @apiSuccess (User) {String} account 用户账号
     * @apiSuccess (User) {String} fullName 用户姓名
     * @apiSuccess (User) {Integer} dr 删除标记( 0 未删除, 1 已删除）
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{
     * 			"fullName": "exampleuser",
     * 			"id": "00000000000000000000000000000001",
     * 			"account": "exampleuser",
     * 			"dr": "0"
     * 		}]
     * }
     *
     */
    @POST
    @Path("/searchUserListByRoleIdListByDb/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<User>> searchUserListByRoleIdListByDb(Muti5Bean<String, List<String>, String, String, String> args) {
    	ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(organAdapter.searchUserListByRoleIdListByDb(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4(), args.getDto5()));
        return msg;
    }
    

    /**
     * 根据岗位id列表查询用户列表
     *
     * @param deptId 部门id
     * @param deptVersionId 对应部门属的组织机构的版本id
     * @param lockState 用户状态 0锁定1非锁定
     * @param appId 应用模块id
     * @param key 查询关键字
     * @return 用户列表
     * @api {post} /api/bpm/bpmengine/processUserRest/searchUserListByPositionId/v1 根据岗位id列表查询用户列表
     * @apiName searchUserListByPositionId
     * @apiGroup User
     * @apiDescription 根据岗位id列表查询用户列表
     *
     * @apiParam {String} positionId 岗位id
     * @apiParam {String} deptId 部门id
     * @apiParam {String} deptVersionId 对应部门属的组织机构的版本id
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {User} responseBody 返回的数据模型
     * @apiSuccess (User) {String} id 用户账号id
     * @apiSuccess (User) {String} account 用户账号
     * @apiSuccess (User) {String} fullName 用户姓名
     * @apiSuccess (User) {Integer} dr 删除标记( 0 未删除, 1 已删除）
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{
     * 			"fullName": "exampleuser",
     * 			"id": "00000000000000000000000000000001",
     * 			"account": "exampleuser",
     * 			"dr": "0"
     * 		}]
     * }
     *
     */
    @POST
   	@Path("/searchUserListByPositionId/v1")
   	@Produces("application/json")
   	@Consumes("application/json")
   	public ResponseMsg<List<User>> searchUserListByPositionId(Muti5Bean<String, String, String, String, String> args) {
    	ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(organAdapter.searchUserListByPositionId(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4(), args.getDto5()));
        return msg;
    }
    
    /**
     * 根据岗位id列表查询用户列表 (拒绝从缓存中获取用户)
     *
     * @param positionIdList 岗位id列表
     * @param deptId 部门id
     * @param deptVersionId 对应部门属的组织机构的版本id
     * @param lockState 用户状态 0锁定1非锁定
     * @param appId 应用模块id
     * @param key 查询关键字
     * @return 用户列表
     * @api {post} /api/bpm/bpmengine/processUserRest/searchUserListByPositionIdListByDb/v1 根据岗位id列表查询用户列表
     * @apiName searchUserListByPositionIdListByDb
     * @apiGroup User
     * @apiDescription 根据岗位id列表查询用户列表
     *
     * @apiParam {String} positionIdList 岗位id列表
     * @apiParam {String} deptId 部门id
     * @apiParam {String} deptVersionId 对应部门属的组织机构的版本id
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {User} responseBody 返回的数据模型
     * @apiSuccess (User) {String} id 用户账号id
     * @apiSuccess (User) {String} account 用户账号
     * @apiSuccess (User) {String} fullName 用户姓名
     * @apiSuccess (User) {Integer} dr 删除标记( 0 未删除, 1 已删除）
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{
     * 			"fullName": "exampleuser",
     * 			"id": "00000000000000000000000000000001",
     * 			"account": "exampleuser",
     * 			"dr": "0"
     * 		}]
     * }
     *
     */
    @POST
    @Path("/searchUserListByPositionIdListByDb/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<User>> searchUserListByPositionIdListByDb(Muti5Bean<String, List<String>, String, String, String> args) {
    	ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(organAdapter.searchUserListByPositionIdListByDb(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4(), args.getDto5()));
        return msg;
    }
    

    /**
     * 根据群组id列表查询用户列表
     *
     * @param deptId 部门id
     * @param deptVersionId 对应部门属的组织机构的版本id
     * @param lockState 用户状态 0锁定1非锁定
     * @param appId 应用模块id
     * @param key 查询关键字
     * @return 用户列表
     * @api {post} /api/bpm/bpmengine/processUserRest/searchUserListByGroupId/v1 根据群组id列表查询用户列表
     * @apiName searchUserListByGroupId
     * @apiGroup User
     * @apiDescription 根据群组id列表查询用户列表
     *
     * @apiParam {String} groupId 群组id
     * @apiParam {String} deptId 部门id
     * @apiParam {String} deptVersionId 对应部门属的组织机构的版本id
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {User} responseBody 返回的数据模型
     * @apiSuccess (User) {String} id 用户账号id
     * @apiSuccess (User) {String} account 用户账号
     * @apiSuccess (User) {String} fullName 用户姓名
     * @apiSuccess (User) {Integer} dr 删除标记( 0 未删除, 1 已删除）
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{
     * 			"fullName": "exampleuser",
     * 			"id": "00000000000000000000000000000001",
     * 			"account": "exampleuser",
     * 			"dr": "0"
     * 		}]
     * }
     *
     */
    @POST
   	@Path("/searchUserListByGroupId/v1")
   	@Produces("application/json")
   	@Consumes("application/json")
   	public ResponseMsg<List<User>> searchUserListByGroupId(Muti5Bean<String, String, String, String, String> args) {
    	ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(organAdapter.searchUserListByGroupId(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4(), args.getDto5()));
        return msg;
    }
    
    /**
     * 根据群组id列表查询用户列表 (拒绝从缓存中获取用户)
     *
     * @param groupIdList 群组id列表
     * @param deptId 部门id
     * @param deptVersionId 对应部门属的组织机构的版本id
     * @param lockState 用户状态 0锁定1非锁定
     * @param appId 应用模块id
     * @param key 查询关键字
     * @return 用户列表
     * @api {post} /api/bpm/bpmengine/processUserRest/searchUserListByGroupIdListByDb/v1 根据群组id列表查询用户列表
     * @apiName searchUserListByGroupIdListByDb
     * @apiGroup User
     * @apiDescription 根据群组id列表查询用户列表
     *
     * @apiParam {String} groupIdList 群组id列表
     * @apiParam {String} deptId 部门id
     * @apiParam {String} deptVersionId 对应部门属的组织机构的版本id
     * @apiParam {String} lockState 用户状态 0锁定1非锁定
     * @apiParam {String} appId 应用模块id
     * @apiParam {String} key 查询关键字
     *
     * @apiSuccess (Response) {Boolean} success 请求处理是否成功
     * @apiSuccess (Response) {Integer} code 返回错误代码
     * @apiSuccess (Response) {String} message 返回的错误原因
     * @apiSuccess (Response) {User} responseBody 返回的数据模型
     * @apiSuccess (User) {String} id 用户账号id
     * @apiSuccess (User) {String} account 用户账号
     * @apiSuccess (User) {String} fullName 用户姓名
     * @apiSuccess (User) {Integer} dr 删除标记( 0 未删除, 1 已删除）
     * @apiSuccessExample {json} Response-Example
     * HTTP/1.1 200 OK
     * {
     * 		"success": true,
     * 		"code": 0,
     * 		"message": "",
     * 		"responseBody": [{
     * 			"fullName": "exampleuser",
     * 			"id": "00000000000000000000000000000001",
     * 			"account": "exampleuser",
     * 			"dr": "0"
     * 		}]
     * }
     *
     */
    @POST
    @Path("/searchUserListByGroupIdListByDb/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<User>> searchUserListByGroupIdListByDb(Muti5Bean<String, List<String>, String, String, String> args) {
    	ResponseMsg<List<User>> msg = new ResponseMsg<List<User>>();
        msg.setResponseBody(organAdapter.searchUserListByGroupIdListByDb(args.getDto1(), args.getDto2(), args.getDto3(), args.getDto4(), args.getDto5()));
        return msg;
    }
}
