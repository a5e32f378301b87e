package ixrano.platform6.bpm.api;

import ixrano.platform6.bpm.api.history.HistoryActivityInstanceQuery;
import ixrano.platform6.bpm.api.history.HistoryProcessInstanceQuery;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.HistoryTaskQuery;
import ixrano.platform6.bpm.api.history.TrackQuery;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @desc: 流程历史相关服务
 * 
 */
public interface HistoryService
{
    /**
     * @desc: 创建流程实例历史查询
     * @return
     */
    HistoryProcessInstanceQuery createHistoryProcessInstanceQuery();
    
    /**
     * @desc: 创建活动实例历史查询
     * @return
     */
    HistoryActivityInstanceQuery createHistoryActivityInstanceQuery();
    
    /**
     * @desc: 创建流程任务历史查询
     * @return
     */
    HistoryTaskQuery createHistoryTaskQuery();
    
    /**
     * @desc: 创建流程轨迹历史查询
     * @return
     */
    TrackQuery createHistoryTrackQuery();
    
    /**
     * @desc: 计算流程中各活动的平均处理时间
     * @param pdId
     * @return
     */
    Map<String, Number> avgDurationPerActivity(String pdId);
    
    /**
     * @desc: 计算指定网关的选择方向统计
     * @param pdId
     * @param gatewayName
     * @return
     */
    Map<String, Number> choiceDistribution(String pdId, String gatewayName);
    
    /**
     * @desc: 根据流程实例的id获取流程变量名
     * @param procInstId
     * @return
     */
    Set<String> getVariableNames(String procInstId);
    
    /**
     * @desc: 根据流程实例的id获取指定的流程变量值
     * @param procInstId
     * @param varName
     * @return
     */
    Object getVariable(String procInstId, String varName);

    /**
     * @desc: 根据实例id获取指定的流程变量值
     * @param instanceId
     * @param varName
     * @return
     */
    Object getVariableByInstanceId(String instanceId, String varName);

    /**
     * @desc: 根据流程实例的id获取多个指定的流程变量值
     * @param procInstId
     * @param varNames
     * @return
     */
    Map<String, ?> getVariables(String procInstId, Set<String> varNames);
    
    /**
     * @desc: 根据用户id获取已办理的任务列表
     * @param userId
     * @return
     */
    List<Object> getHistoryTaskTodo(String userId);
    
    /**
     * @desc: 创建任务历史记录
     * @param taskId
     * @param processInstanceId
     * @param actId
     * @param identityId
     * @param userOrgId
     * @param entityId
     * @param entityName
     * @param ramark
     * @param pdId
     */
    String createHistoryTask(String taskId, String processInstanceId, String actId, String identityId, String userOrgId, String entityId, String entityName, String ramark, String pdId);
    
    /**
     * @desc: 创建任务历史记录
     * @param taskId
     * @param processInstanceId
     * @param actId
     * @param identityId
     * @param userOrgId
     * @param entityId
     * @param entityName
     * @param ramark
     * @param pdId
     * @param taskType
     */
    String createHistoryTask(String taskId, String processInstanceId, String actId, String identityId, String userOrgId, String entityId, String entityName, String ramark, String pdId, String taskType);
    
    /**
     * @desc: 完成任务历史记录
     * @param taskId
     * @param compelManner 
     */
    String finishHistoryTaskNew(String taskId, String compelManner);
    
    /**
     * @desc: 由管理员完成任务历史记录
     * @param taskId
     * @param proInstId
     */
    String adminFinishHistoryTask(String taskId, String proInstId);
    
    /**
     * @desc: 完成任务历史记录
     * @param taskId
     * @param compelManner
     */
    String finishHistoryTask(String taskId, String compelManner);
    
    /**
     * @desc: 获取指定节点的任务操作权限
     * @param pdId 流程定义id
     * @param actId 活动节点id
     * @param proInstId
     * @return
     */
    List<HistoryTask> getTaskOperateRights(String pdId, String actId, String proInstId);
    
    /**
     * @desc: 更新流程实例标题
     * @param processInstanceId
     * @param title
     * @return
     */
    String updateHisInstanceTitleCmd(String processInstanceId, String title);
    
    /**
     * @desc: 保存流程操作结果
     * @param procInstId
     * @param title
     * @param formId
     * @param userId
     * @param userOrgId
     * @param compelManner
     * @return
     */
    String updateHisInstanceTitleCmd(String procInstId, String title, String formId, String userId, String userOrgId, String compelManner);
    
    /**
     * @desc: 更新流程实例状态
     * @param processInstanceId
     * @param bussinessState
     * @return
     */
    String updateHisInstanceBussinessState(String processInstanceId, String bussinessState);
    
    /**
     * @desc: 删除流程任务
     * @param taskId
     * @param userId
     * @return
     */
    String deleteHistoryTask(String taskId,String userId);
}
