package ixrano.platform6.bpm.api.rmi;

import ixrano.platform6.bpm.api.BpmForm;
import ixrano.platform6.bpm.api.SelectPerson;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Membership;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.vo.BpmCatalogVo;
import ixrano.platform6.api.bpmbusiness.vo.BpmContent;
import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.bpm.api.vo.FormSecurityVo;
import ixrano.platform6.bpm.api.vo.HistoryActivityVo;
import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.bpm.api.vo.ProcessDefInfoVo;
import ixrano.platform6.bpm.api.vo.TaskVo;
import ixrano.platform6.bpm.api.vo.TrackVo;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;

import java.util.List;
import java.util.Map;

/**
 * Entry point for task, instance, track and catalog operations. Where a method has paged and
 * unpaged overloads, the paged form returns a Map and the unpaged form a List.
 */
public interface ProcessEngineRmi {
	
	/**
	 * 完成待办
	 * @param taskId
	 * @return
	 */
	String finishTodo(String taskId);

	/**
	 * 获取待办信息
	 * @param pageNo
	 * @param pageSize
	 * @param params
	 * @return
	 */
	Map<String, Object> getTodos(int pageNo, int pageSize, Map params);

	/**
	 * 获取已办信息
	 * @param pageNo
	 * @param pageSize
	 * @param params
	 * @return
	 */
	Map<String, Object> getFinishTodos(int pageNo, int pageSize, Map params);

	/**
	 * RMI测试方法
	 *
	 * @return
	 */
	String rmiTest(String method);

	/**
	 * 启动流程实例
	 *
	 * @return
	 */
	String startProcessInstanceById(String modelId, String pageId, String formData, String userId, Map<String,Object> variableParam);

	/**
	 * 获取任务操作权
	 *
	 * @param userId
	 * @param taskId
	 * @param processDefinitionId
	 * @param activityId
	 * @return
	 */
	List<ButtonVo> getOperateRights(String taskId, String processDefinitionId, String activityId, String userId);

	/**
	 * 获取流程实例中的业务数据
	 * 
	 * @param taskId
	 * @param userId
	 * @return
	 */
	BpmContent getBpmContent(String taskId, String userId);

	/**
	 * 业务流程签收
	 *
	 * @param taskId
	 * @param userId
	 * @param content
	 * @param userName
	 * @return
	 */
	public String sign(String taskId, String userId, String content, String userName);

	/**
	 * 判断流程自定义属性
	 *
	 * @param processDefId
	 * @param activityName
	 * @param taskId
	 * @return
	 */
	public boolean isNextSplitActivity(String processDefId, String activityName, String taskId);
	
	/**
	 * Takes the same three arguments as isNextSplitActivity; returns the next activities keyed by
	 * a String.
	 */
	public Map<String, Activity> getNextTaskActivity(String processDefId, String activityName, String taskId);

	/**
	 * 获取流程流转追踪
	 * @param processInstanceId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Map<String, Object> getHistoryActivityTrack(String processInstanceId, int pageNo, int pageSize);
	
	/**
	 * Unpaged overload: all track entries as a List, where the paged form returns a Map.
	 */
	public List<HistoryActivityVo> getHistoryActivityTrack(String processInstanceId);
	
	/**
	 * Unpaged character tracks as a TrackVo list; compare the paged overload below.
	 */
	public List<TrackVo> getCharacterTracks(String processInstId);
	
	/**
	 * Paged overload; the result is a Map rather than a List.
	 */
	public Map<String, Object> getCharacterTracks(String processInstId, int pageNo, int pageSize);
	
	/**
	 * 获取图形化追踪
     */
	public byte[] getFigureTrack(String processInstId);
	
	/**
	 * Coordinates as String lists per key; getCoordinate returns nested maps instead.
	 */
	public Map<String, List<String>> getGraphTrackCoordinate(String processInstId);
	
	public Map<String, Map<String, Object>> getCoordinate(String processInstId);
	
	/**
	 * The name begins with a capital G; callers must use it as spelled.
	 */
	public Map<String, Map<String, List<User>>> GetForeachExecution(String processInstId);

	/**
	 * 提交任务
	 *
	 * @param taskId
	 * @param userId
	 * @param content
	 * @param userName
	 * @param taskAssignee :以任务分配人分配人员
	 * @return
	 */
	String completeTask(String taskId, String userId, String content, String userName, Map<String, List<Membership>> taskAssignee, Map<String, List<WorkHandUsers>> taskHandUsers,
			Map<String, Object> map, String processDefId, String pageId);
	
	/**
	 * 根据事件信号发生方向 向前 或 向后
	 * @param taskId
	 * @param direction (forward || back <based>)
	 * @param variables - execution list,[del - last, retain - parallel]
	 * @return
	 */
	public String signalState(String taskId, String direction, Map<String, Object> variables);
	
	/**
	 * 流程跳转驳回功能
	 * 
	 * @param processInstanceId
	 * @param userId
	 * @param toActivityId
	 * @param taskAssignee
	 * @return
	 */
	public String doJump(String processInstanceId, String userId, String toActivityId, Map<String,List<Membership>> taskAssignee, 
			List<WorkHandUsers> taskHandUsers, String content, String userName, Map<String,Object> variables, String pageId, String processDefId);
	
	/**
	 * Takes no toActivityId, assignees or content, unlike the full doJump above.
	 */
	String doJump(String processInstanceId, String userId, Map<String,Object> variables);
	
	/**
	 * Same parameter list as rejectToPrevAct below.
	 */
	public String rejectToFirstAct(String taskId, Map<String, List<Membership>> taskAssignee, List<WorkHandUsers> taskHandUsers,
			String content, String userName, String processDefId, String processInstanceId);
	
	/**
	 * Same parameter list as rejectToFirstAct; withdrawCurrAct below adds variables.
	 */
	public String rejectToPrevAct(String taskId, Map<String, List<Membership>> taskAssignee, List<WorkHandUsers> taskHandUsers,
			String content, String userName, String processDefId, String processInstanceId);
	
	/**
	 * Like the reject methods, but also takes variables.
	 */
	public String withdrawCurrAct(String taskId, Map<String, List<Membership>> taskAssignee, List<WorkHandUsers> taskHandUsers,
			String content, String userName, Map<String, Object> variables, String processDefId, String processInstanceId);
	
	/**
	 * Takes plain user ids and a groupId instead of Membership maps, and returns a Map rather than
	 * a String.
	 */
	public Map<String, Object> withdrawActAssignee(String taskId, List<String> userIds, String content, String userName, Map<String,Object> variables, String groupId, String processInstanceId);
	
	/**
	 * 流程追加用户
	 * 
	 * @param taskId
	 * @param taskAssignee
	 * @param content
	 * @param userName
	 * @return
	 */
	public Map<String, Object> supplementAssignee(String taskId, Map<String, List<Membership>> taskAssignee, List<WorkHandUsers> taskHandUsers,
			String content, String userName, Map<String, Object> variables, String processDefId, String processInstanceId);
	
	/**
	 * 转办
	 * 
	 * @param taskId
	 * @param taskNums
	 * @param taskAssignee
	 * @return
	 */
	public Map<String, Object> transmit(String taskId, String content, String userName,
			String processDefId, Map<String,List<MembershipImpl>> taskAssignee, List<WorkHandUsers> taskHandUsers, String processInstanceId,
			String taskNums, Map<String, Object> variables, String actTableName, String paramJson);
	
	/**
	 * 委派
	 * 
	 * @param taskId
	 * @return
	 */
	public Map<String, Object> supersede(String taskId, String content, String userName, 
			List<WorkHandUsers> taskHandUsers, String processDefId, String processInstanceId,
			Map<String, Object> variables, String processInstanceId1, String taskDef);
	
	/**
	 * 抄送阅办
	 * 
	 * @param taskId
	 * @param content
	 * @param userName
	 * @param processDefId
	 * @param taskReaders
	 * @param taskHandUsers
	 * @param variables
	 * @param processInstanceId
	 * @param userId
	 * @return
	 */
	public Map<String, Object> reader(String taskId, String content, String userName,
			String processDefId, List<String> taskReaders, List<WorkHandUsers> taskHandUsers, 
			Map<String, Object> variables, String processInstanceId, String userId);
	
	/**
	 * 意见提醒
	 * 
	 * @param taskId
	 * @param content
	 * @param username
	 * @param userId
	 * @return
	 */
	public String writeIdea(String taskId, String content, String username, String userId);
	
	/**
	 * 终止流程实例
	 * 
	 * @param processInstanceId
	 * @param userName
	 * @return
	 */
	public Map<String, Object> endProcessInstance(String processInstanceId, String userName);
	
	/**
	 * 挂起流程实例
	 * 
	 * @param processInstanceId
	 */
	public Map<String, Object> suspend(String processInstanceId);
	
	/**
	 * 激活流程实例
	 * 
	 * @param processInstanceId
	 */
	public Map<String, Object> resume(String processInstanceId);

	/**
	 * 根据processInstanceid批量更新opinion
	 */
	public void updateTrackIdea(List<TrackVo> update);
	
	/**
	 * 查找表单匹配的流程(调用所有条件列表的时候使用）
	 * 
	 * @param pageId
	 * @param userId
	 * @return
	 */
	public List<ProcessDefInfoVo> findProcessDefinitionByFormCode(String pageId, String userId);
	
	/**
	 * 查找表单匹配的流程（不调用所有条件列表的时候使用）
	 * 
	 * @param pageId
	 * @param userId
	 * @param variables
	 * @return
	 */
	public List<ProcessDefInfoVo> findProcessDefinitionByFormCode(String pageId, String userId,
			Map<String, Object> variables);
	
	/**
	 * Keyed by pageId and activityId, not by task.
	 */
	public String getProcessUrl(String pageId, String activityId);
	
	/**
	 * 根据processInstanceId获取processDefId
	 * @param processInstanceId
	 * @return
	 */
	public String getProcessDefinitionIdByProcessInstanceId(String processInstanceId);
	
	/**
	 * 根据taskId获取TaskVo类对象
	 * @param taskId
	 * @return
	 */
	public TaskVo getTaskByTaskId(String taskId);
	
	/**
	 * 根据processDefId及activityName获取FormSecurityVo类对象列表
	 * @param processDefId
	 * @param activityName
	 * @return List<FormSecurityVo>
	 */
	public List<FormSecurityVo> getFormSecurityByProcessDefIdAndActName(String processDefId, String activityName);
	
	/**
	 * 根据processInstanceId获取HistoryTaskVo类的列表
	 * @param processInstanceId
	 * @return
	 */
	public List<HistoryTaskVo> getHistoryTaskByProcessInstanceId(String processInstanceId);
	
	/**
	 * The execution state comes back as a String looked up from the task id.
	 */
	public String getExecutionStateByTaskId(String taskId);
	
	/**
	 * 根据taskId,流程url获取流程类型
	 * @param taskId
	 * @param url
	 * @return
	 */
	public String getTaskUrl(String taskId, String url);
	
	public String getNextId();

	/**
	 * 获取用户有启动权限的流程
	 * 
	 * @param userId
	 * @return
	 */
	public List<ProcessDefInfoVo>  getProcessStartList(String userId);

	/**
	 * 获取流程分类树
	 * @return
	 */
	public BpmCatalogVo getBpmCatalogTree();
	
	/**
	 * 获取流程分类列表
	 * @return
	 */
	public List<BpmCatalogVo> getBpmCatalogList();
	/**
	 * 根据流程分类ID获取启动流程集合
	 * @param catalogId 流程分类ID
	 * @return 启动流程集合
	 */
	public List<String> getProcessByCatalogId(String catalogId);
    
	/**
	 * 启动流程时获取表单信息
	 * @param slfId
	 * @return
	 */
	public BpmForm getProcessStarForm(String slfId);
	
	/**
	 * 获取流程详情
	 * @param processId
	 * @param uniqueId
	 * @return
	 */
	public List<HistoryTask> getProcessDetailParameter(String processId, String uniqueId);
	
	/**
	 * 根据formId查询已办任务
	 * @param uniqueId
	 * @param formId
	 * @return
	 */
	public List<HistoryTask> getAllHistoryTaskByFormIds(String uniqueId, String formId);
	
	/**
	 * 流程状态查询 - 获取流程条形列表
	 * @param currentNo 当前分页码
	 * @param pageSize 每页大小
	 * @param params 查询参数
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getProcessEntryListByPage(int currentNo, int pageSize, Map<String, String> params) throws Exception;
	
	/**
	 * 流程状态查询 - 获取流程条形列表
	 * @param currentNo 当前分页码
	 * @param pageSize 每页大小
	 * @param params 查询参数
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getTodoInstanceListByPage(int currentNo, int pageSize, Map<String, String> params) throws Exception;
	
	/**
	 * 获取个人流程办理统计信息
	 * @return
	 */
	public List<Map<String, String>> getProcessPersonalPerformance(String userId);
	
	/**
	 * Paired with cancelTodoAsFocusedTask; both take only a taskId and return a String map.
	 */
	public Map<String, String> setTodoAsFocusedTask(String taskId);
	
	public Map<String, String> cancelTodoAsFocusedTask(String taskId);
	
	/**
	 * params is a raw Map, as in getTodos, so its keys and values are not type-checked.
	 */
	public Map<String, Object> getFocusedTask(int pageNo, int pageSize, Map params);
	
	/**
	 * Three plain Strings with no process instance id, unlike
	 * getUserDefinedByStepIdAndProcessInstanceId below.
	 */
	public void saveUserDefined(String userDefinedId,String stepId, String value);
	
	/**
	 * Reads back by stepId plus processInstanceId, a different key from the one saveUserDefined
	 * takes.
	 */
	public List<SelectPerson> getUserDefinedByStepIdAndProcessInstanceId(String stepId,String processInstanceId);

	/**
	 * The name is spelled with a doubled i; callers must use it as is.
	 */
	public boolean validateDestActiviity(String pdId, String pageId, String userId);
	
	
}
