package ixrano.platform6.bpm.web.service;

import ixrano.platform6.bpm.api.SelectPerson;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.ext.domain.BpmHistProcinst;
import ixrano.platform6.bpm.ext.domain.BpmHistTask;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.core.rest.msg.Muti2Bean;

import java.util.List;
import java.util.Map;

/**
 * 功能描述:流程操作
 */
public interface BpmOperateService {
	//流程部署和对比
    /**
     * 功能描述：流程部署
     *
     *
     * @param deployName  部署的流程名称
     * @param processDefId  流程定义ID
     * @return
     */
	void doDeploy(String deployName, String processDefId) throws Exception;
	
	/**
	 * Unlike doDeploy, this declares no checked exception, so any failure can only surface as an
	 * unchecked one.
	 */
	void doDeployTemp(String deployName, String processDefId);
	
	/**
	 * Overload without byRest. Keep its parameter list in step with the overload below when
	 * changing it.
	 */
	String startProcessInstanceById(String processId, String formId, String formCode,
									String userId, Map<String, Object> variables);

	/**
	 * Same parameters as the overload above, plus the byRest flag.
	 */
	String startProcessInstanceById(String processId, String formId, String formCode,
									String userId, Map<String, Object> variables, boolean byRest);

	String getTaskUrl(String taskinstanceId, String bId);

	/**
	 * The last parameter, JSON, is a plain String, so its content is not typed or checked by this
	 * signature.
	 */
	String getUrl(String userId, String bId,
				   String processInstanceId, String taskInstanceId,
				   String JSON);

	/**
	 * Assignee memberships and work-hand users are passed as separate keyed maps, alongside the
	 * process variables. The outcome comes back as a String.
	 */
	String completeTask(String processInstanceId, String taskinstanceId,
						String transitionName,
						String remark,
						Map<String, List<MembershipImpl>> assignees,
						Map<String, List<WorkHandUsers>> workHandUsers,
						Map<String, Object> variables,
						String bId, String userId, String activityName);

	String signalState(String processInstanceId,String userId,Map<String, Object> variables);

	/**
	 * This doJump carries the target activity, assignees and gateWayJSON. The overload below takes
	 * only the form ID, instance ID and variables.
	 */
	String doJump(String processInstanceId, String activityId, String remark,
                  Map<String, List<MembershipImpl>> assignees,
                  List<WorkHandUsers> workHandUsers, String bid, String userId,
                  Map<String, Object> variables, String activityName, String gateWayJSON);
    
	/**
	 * A short form of doJump with no target activity, assignees or remark parameters.
	 */
	String doJump(String formId,String processInstanceId,
			Map<String, Object> variables);														
				   
    /**
     * 功能描述：流程退回到第一步
     *
     * @param destActivityId 目标退回的节点ID
     * @param processInstanceId  流程实例ID
     * @param hisTaskId   任务ID
     * @param remark  退回备注
     * @param bId  业务ID
     * @param userId  退回用户ID
     * @return
     */
	String rejectToFirstAct(String destActivityId,
							Map<String, List<MembershipImpl>> assignees,
							List<WorkHandUsers> workHandUsers,
							String processInstanceId, String hisTaskId,
							String remark, String bId,
							String userId);

	/**
	 * Shares its parameter layout with rejectToFirstAct, but takes activityId in place of
	 * hisTaskId and declares Exception.
	 */
	String rejectToPrevAct(String destActivityId,
                         Map<String, List<MembershipImpl>> assignees,
                         List<WorkHandUsers> workHandUsers,
                         String processInstanceId, String activityId,
                         String remark, String bId,
                         String userId) throws Exception;

	/**
	 * Same as rejectToPrevAct plus activityName.
	 */
	String rejectToWantAct(String destActivityId,
                         Map<String, List<MembershipImpl>> assignees,
                         List<WorkHandUsers> workHandUsers,
                         String processInstanceId, String activityId,
                         String remark, String bId,
						 String userId,String activityName) throws Exception;

	/**
	 * Identical in signature to rejectToWantAct, so callers pick the behaviour by method name
	 * alone.
	 */
	String rejectToActivityAct(String destActivityId,
			                 Map<String, List<MembershipImpl>> assignees,
			                 List<WorkHandUsers> workHandUsers,
			                 String processInstanceId, String activityId,
			                 String remark, String bId,
			                 String userId,String activityName) throws Exception;

	/**
	 * Unlike the reject methods, this takes process variables but no current activityId.
	 */
	String withdrawCurrAct(String destActivityId,
			                 Map<String, List<MembershipImpl>> assignees,
			                 List<WorkHandUsers> workHandUsers,
			                 String processInstanceId,
			                 String remark, Map<String, Object> variables, String bId,
			                 String userId,String activityName);

    /**
     * 功能描述：办理人撤回
     *
     * @param activityId 节点Id
     * @param assigneeIds 撤回的办理人ID
     * @param processInstanceId  流程实例ID
     * @param taskId   任务ID
     * @param variables  流程变量
     * @param userId  撤回当前用户Id
     * @param bId  业务ID
     * @return
     */
	Map<String, Object> withdrawActAssignee(String activityId,
                                            List<String> assigneeIds, String processInstanceId,
                                            String taskId, Map<String, Object> variables,
                                            String userId, String id, String bId);
	/**
	 * Mirrors withdrawActAssignee, but takes assignee memberships and work-hand users instead of a
	 * list of IDs.
	 */
	Map<String, Object> supplementAssignee(String activityId,
			Map<String, List<MembershipImpl>> assignees,
			List<WorkHandUsers> workHandUsers, String processInstanceId,
			String taskId, Map<String, Object> variables,
			String userId, String id, String bId);



	Map<String, Object> supersede(String bId,
			String processInstanceId, String taskId,
			List<WorkHandUsers> JSON_ZRR_N, String toDoIds, String remark,
			Map<String, Object> variables, String id, String deputeActivity, String assistType);
	
	
	/*
	 * 任务转办   此方法使用于流程中任务节点被其他人员办理 例如：节点A 办理人：张三、李四  
	 * 转办操作：YY 需要将节点A转给 王五 旧王五不能看到当前流程的任务办理点选
	 * @Param bId 表单id processInstanceId 
	 * */
	Map<String, Object> transmit(String bId,
			String processInstanceId, String taskId,
			String toDoId, Map<String, List<MembershipImpl>> assignees,
			List<WorkHandUsers> List_Bl_N, String remark, String id,
			Map<String, Object> variables,
			String deputeActivity, String assistType);

	/**
	 * Takes ids as a single String plus a list of reader IDs. Its remark parameter is named
	 * remarks.
	 */
	Map<String, Object> reader(String bId,
			String processInstanceId, String taskId,
			String ids, List<String> readerIds,
			List<WorkHandUsers> List_Bl_N, Map<String, Object> variables, String id, String remarks);
	Map<String, Object> taskreader(String bId,
			String processInstanceId,  String taskId,
			String toDoId, List<String> readerIds,
			List<WorkHandUsers> List_Bl_N, Map<String, Object> variables, String id, String remark);

	/***
	 * 写意见  应用场景：在任务签收工作用进行选择写意见的时候，意见信息写入RUNHIS表中,单表这边不会做其他任何处理。
	 * @param id 当前用户ID，
	 * @param bId  业务表单ID ， processInstanceId ： 流程实例ID，
	 * @param len 字符传
	 *
	 * */
	String writeIdea(String len, String bId,
			String processInstanceId,
			String id);
	/***
	 * 终止流程  应用场景：终止 流程
	 *
	 *
	 * */
	Map<String, Object> endProcessInstance(
			String processInstanceId, String id,
			String bId);

	/**
	 * @function 暂停
	 *
	 *
	 *
	 */
	Map<String, Object> suspend(String processInstanceId);

	Map<String, Object> resume(String processInstanceId);

	/**
	 * The three-argument sign passes no remark. The overload below adds one.
	 */
	String sign(String bId, String taskId, String userId);

	String sign(String bId, String taskId, String userId, String remark);

	/**
	 * Takes and returns nothing, so all of its effect is internal to the implementation.
	 */
	void load();


	
	/**
	 * @function 创建待办
	 * @param bId
	 * @param processInstanceId
	 * @param activityInstanceId
	 * @param todoHeap
	 * @param detailUrl 访问是的详情路径
	 * @param formCode 表单编码
	 * @param activityKey 活动id
	 * @return
	 */
	String createTodo(String bId, String processInstanceId, String activityInstanceId, String todoHeap, String detailUrl,
                      String formCode,String activityKey, String title,String isMobile);

	/**
	 * @function  创建待办
	 * @param bId 业务id(必须是唯一的)
	 * @param processInstanceId 流程id
	 * @param activityInstanceId 审批环节id
	 * @param todoHeap 待办人
	 * @param detailUrl 待办详细路径
	 * @param formCode 表单编码
	 * @param activityKey 活动id
	 * @param formName 表单名称 如果空 则默认是原先的标题
	 * @param owner 待办所有者
	 * @return
	 */
	String createTodo(String bId, String processInstanceId, String activityInstanceId, String todoHeap, String detailUrl,
        String formCode,String activityKey, String formName,String isMobile, String owner);
	/**
	 * @function 根据检索条件  业务id 然后完成待办
	 * @param bIds 业务id集合
	 * @param orSearch 检索条件
	 * @return String
	 */
	String finishTodoNew(String orSearch, String bIds);
	
	
	/**
	 * @function 根据业务id 以及当前登录用户人完成待办
	 * @param bIds 业务id集合
	 * @param userId 当前用户
	 * @return String
	 */
	String finishTodo(String bIds, String userId);
	
	/**
	 * @function 根据业务id 以及当前登录用户人完成runhis 和R中的多余的待办
	 * @param bIds 业务id集合
	 * @param userId 当前用户
	 * @return String
	 */
	String adminFinishTodo(String bIds, String userId);
	
	/**
	 * @function 根据ID完成代办
	 * @param dbid
	 * @param string
	 * @return
	 */
	String finishTodoByBId(String dbid, String string);

	/**
	 * Form IDs and activity keys are each passed as one String, not as a list.
	 */
	List<HistoryTask> getAllHistoryTaskByFormIds(String formIds, String activityKeys);

	/***
	 * 功能描述:根据业务ID查询流程相关信息，删除流程实例，待办，流程配置信息。
	 *
	 */
	void deleteProcessInstanceByFormId(String dbId) throws Exception;

	/**
	 * Keyed by a process definition key, unlike deleteProcessInstanceByFormId, which takes a form
	 * ID.
	 */
	void deleteProcessInstanceCascade(String processDefinitionKey) throws Exception;

	/**
	 * 将自定义树形控件返回的数据保存
	 * @param taskDefKey
	 * @param processInstanceId
	 * @param userDefinedList
	 *
	 */
	void saveUserDefined(String taskDefKey, String processInstanceId, String userDefinedList);

	/** 
	 * 描述：获取树形控件的值
	 *
	 * @param taskDefKey
	 * @param processInstanceId
	 * @return
	 */
	List<SelectPerson> getUserDefinedByStepIdAndProcessInstanceId(String taskDefKey, String processInstanceId);

	/**
     * @function  可以根据bdid,判空出来,哪些业务对象的流程不是对应的任务为 不能进行设置为重点关注 (业务id示list 的 字符串)
     * @param focusedMemo 设置重点关注的备注信息
     * @return
     */
   Map<String,String> setTodoAsFocusedTask(String bIds,String userid,String focusedMemo);

   /**
    * @function  根据传过来的 bussiness
    * @param tIds  任务id
    * @return
    */
   Map<String,String> cancelTodoAsFocusedTask(String tIds);

	/**
	 * Method and parameter names are kept as declared, so implementations and callers must match
	 * this spelling.
	 */
	boolean validateDestActiviity(String flowid, String activitityKey, String activityName);

	Map<String,String> getActivitynamesByFormid(String businfoArr);

	/***
	 * 方法描述 根据业务实例Id 获取流程实例Id
	 * @param bid
	 * @return String
	 */
    String getInstanceIdByFormid(String bid);

	/**
	 * One of three lookups from a business ID to an instance ID. Keep them distinct when changing
	 * any one.
	 */
	String getProcessInstanceIdByFormid(String bid);


	String getInstanceIdByFormidForRun(String bid);

	boolean isCapableForRetreat(List<HistoryTask> hts);

	/**
	 * All three inputs are Strings. The method declares Exception, so a batch can fail as a whole.
	 */
	String doBatchRetreat(String forms, String comment, String json) throws Exception;

	/**
	 * 方法描述 批量查询act表，用于业务数据同步办理人及办理时间
	 * @param processInstanceId
	 * @return Muti2Bean<List<BpmHistTask>,List<BpmHistProcinst>>
	 */
    Muti2Bean<List<BpmHistTask>,List<BpmHistProcinst>> getProcinstAndTask(String processInstanceId);
}
