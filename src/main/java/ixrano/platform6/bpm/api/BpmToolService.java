package ixrano.platform6.bpm.api;

import ixrano.platform6.api.bpmbusiness.vo.BpmFormImpl;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.api.task.ButtonInterface;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 开发工具相关服务接口
 */
public interface BpmToolService
{
    /**
     * 根据流程定义DBID，取得该流程所有的迁出节点的条件表达式
     * 
     * @param pdId
     *            流程定义DBID
     * @return
     */
    List<Transition> getTransitionByConditions(String pdId);

    /**
     * 根据流程实例ID取得活动节点定义
     * 
     * @param proInstId
     *            流程实例ID
     * @return
     */
    Map<String, Activity> getNextTaskActivity(String pdId, String proInstId, String formId);

    /**
     * 根据流程定义DBID、活动节点定义ID获取该节点的表单id
     * 
     * @param pdId
     *            流程定义DBID
     * @param actId
     *            流程活动节点ID
     * @return
     */
    BpmFormImpl getActivityForm(String pdId, String actId);

    /**
     * 作用：根据业务表单ID 的到一个流程实例
     */
    List<HistoryProcessInstance> getProcessInstanceListByFormIdCmd(String formId);

    /**
     * 作用：根据业务表单ID 得到与它关联的业务表单ID
     */
    List<String> getBusinessIdByProcessInstanceId(String businessId);
    
    /**
     * 根据表单ID，获取当前审批节点角色ID，通过此角色ID，获取该角色对应的所有用户
     * @param processDefId
     * @param processInstanceId
     * @param activityId
     * @param taskId
     * @param userId
     * @param deptId
     * @param formId
     * @return
     */
    public TaskUserSelect getTaskActivityForUserSelect(String processDefId, String processInstanceId,
    		String activityId, String taskId, String userId, String deptId, String formId);

    /**
     * 作用：根据流程定义id，节点ID 返回当前节点的
     * 
     * @return
     */
    Map<String, String> getTaskDefinitionByActivityName(String processDefinitionID, String actID,
            String businessId);

    /**
     * 是否驳回的节点在人工节点
     * 
     * @return
     */
    boolean isLastDealUser(String taskId);

    /**
     * 在协办转办时，判断上个节点是不是网关
     * 
     * @param processInstanceId
     * @return
     */
    boolean isNextSplitActivity(String processInstanceId, String actId, String formId);

    /**
     * 在协办转办时，获取协办节点上一个处理用户作为协办任务驳回的目标
     * 
     * @param actId
     * @param processInstanceId
     * @return
     */
     List<User> getLastDealUsers(String actId, String processInstanceId);

    /**
     * 在协办转办时，获取流程图的坐标linechart
     * 
     * @param processInstanceId
     *            流程实例ID
     * @return
     */
    Map<String, List<String>> getGraphTrackCoordinate(String processInstanceId);

    /**
     * 在协办转办时，获取流程图的坐标activities
     * 
     * @param processInstanceId
     *            流程实例ID
     * @return
     */
    Map<String, Map<String, Object>> getCoordinate(String processInstanceId);

    /**
     * 根据业务条件查询流程任务
     * 
     * @param start
     *            分页起始位置
     * @param limit
     *            每页记录数
     * @param param
     *            业务条件参数
     * @return
     */
    Map<String, Object> getTodosByQuery(int start, int limit, Map param);

    /**
     * 根据业务条件查询流程任务及流程草稿
     * 
     * @param start
     *            分页起始位置
     * @param limit
     *            每页记录数
     * @param param
     *            业务条件参数:type:“0” 待办，“7” 草稿
     * @return
     */
    Map<String, Object> getTodosByQueryUnionDraft(int start, int limit, Map param);

    /**
     * @desc:多实例流程分析, 通过流程实例ID来获取显示任务节点总数并将获取的人员列表以节点映射
     * @param processInstanceId
     * @return
     */
    Map<String, Map<String, List<User>>> GetForeachExecution(String processInstanceId);

    /**
     * @desc:更新流程轨迹中的意见字段, 重签和协办会签, 需要在意见为空时，从前一人员的意见获取相同环节的意见填充,
     *                避免多人多意见时侯, 从最新的轨迹中获取对应的意见, 以至于最终意见信息错误
     * @param tracks
     */
    void TrackIdeaUpdate(List<Track> tracks);

    /**
     * @desc:更新流程轨迹中的意见字段
     * @param tracks
     *            (流程轨迹列表)
     * @param processInstanceId
     *            (流程实例ID)
     */
    void TrackIdeaUpdate(List<Track> tracks, String processInstanceId);

    /**
     * 根据流程定义id，节点ID 返回当前节点的
     * 
     * @return
     */
    Map<String, Object> getDocRightDefinitionByExecutionId(String processDefinitionID, String executionID);
    
    /**
     * 根据流程定义id，节点ID 返回当前节点的描述
     * 
     * @return
     */
    public String getActivityRemark(String processDefinitionID, String activityID);
    
    /**
     * 根据流程定义id，节点ID 返回当前节点的名称
     * 
     * @return
     */
    public String getActivityNameByActivityId(String processDefinitionID, String activityID);
    
    /**
     * 根据表单ID取得流程图中所有活动节点名称，中间以逗号间隔
     * @param formId
     * @return
     */
    String getActivityNamesByFormId(String formId);
    
    /**
     * 根据表单ID取得流图中所有节点定义ID+描述
     * @param formId
     * @return
     */
    Map<String,String> getActivityMapByFormId(String formId);
    
    /**
     * 根据表单Id获取历史任务记录
     * @param formId
     * @param userId
     * @return
     */
    List<HistoryTask> getHistoryTaskByFormIds(String formId,String userId);
    
    /**
     * 根据流程定表单ID取得流程定义状态
     * @param formId
     * @return
     */
    String getProcessStateByFormId(String formId);
    
    /**
     * 获取所有表的下一个序列值
     * @return
     */
    String getNextDbId();
    
    /**
     * 根据流程定义ID，获取流程开始表单关联到的业务表单
     * @param processDefId
     * @return
     */
    BpmFormImpl getProcessStartForm(String processDefId);
    
    /**
     * 取得用户是否关注
     * @param formId
     * @return
     */
    boolean getExistedFocusedTask(String formId);
    
    /**
     * 查询关注的流程
     * @return
     */
    Map<String, Object> getFocusedTaskByQuery(int start, int limit, Map param);
    
    /**
     * 保存关注的流程
     */
    boolean saveFocusedTask(String proInstId, String taskId, String tplId, String userId, String orgId, String action_type, String title,
    		String dbSourceType, String eflowUrl, String bpmdefId,
    		String executionId, String creator, String orgId_creator,
    		Date creationTime, Date deadLineTime, String destUser,
    		String property1, String property2, String property3);
    
    /**
     * 取消待办为关注的流程
     */
    boolean cancelTodoAsFocusedTask(String tplId);
    
    /**
     * 是否允许跳转到对应的节点
     * @param proInstId
     * @param destActId
     * @param formId
     * @return
     */
    boolean validateDestActiviity(String proInstId, String destActId, String formId);
    /**
     * 独立保存人员协作轨迹
     * @param processInstanceId
     * @param track
     * @return
     */
    boolean insertTrack(String processInstanceId, TrackImpl track);
    /**
     * 流程按钮定义, keyed by button code
     */
    Map<String, ButtonInterface> getBpmButton();
}
