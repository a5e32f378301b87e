package ixrano.platform6.bpm.web.service;

import ixrano.platform6.api.bpmbusiness.vo.BpmContent;
import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.vo.ProcessDefInfoVo;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 流程实例显示，包括待办，各类状态流程实例
 */
public interface BpmDisplayService
{
    
    /**
    * @description 获得流程实例
    * @param formId  业务表单ID
    * @param processInstanceId  流程实例ID
    * @return
    */
    BpmContent getBpmContent(String formId,String processInstanceId)  throws Exception;
    
    /**
    * @description 找出登录人待签收、待办、传阅、已检索
    * @param status  类型
    * @param userid  用户id
    * @return
    */
    List<HistoryTaskVo> getTodos(int status,String userid)  throws Exception;
    
    
    /**
    * @description 获取操作权限
    * @param formId  业务ID
    * @param processInstanceId  流程实例ID
    * @param taskInstanceId  任务实例ID
    * @param userId  用户ID
    * @return
    */
    List<ButtonVo> getOperateRights(String formId, String processInstanceId, String taskInstanceId, String userId)  throws Exception;
    
    
    /**
    * @description 获得流程实例任务
    * @param processInstanceId
    * @return
    */
    List<Track> getCharacterTracks(String processInstanceId)  throws Exception;
    
    /**
    * @description 获得流程图
    * @param processInstanceId
    * @return
    */
    ByteArrayOutputStream getFigureTrack(String processInstanceId)  throws Exception;
    
    /**
    * @description 获得定义流程图
    * @param processInstanceId
    * @return
    */
    ByteArrayOutputStream getFigureTrackByDefid(String processInstanceId)  throws Exception;
    
    /**
     * The process content comes back as an in-memory byte stream, so the whole content is held in
     * memory at once.
     */
    ByteArrayOutputStream getProcessXml(String processId)  throws Exception;
    
    /**
    * 可以根据名字和模糊 查询待办代办信息
    * @param pageNo
    * @param pageSize
    * @param map 查询条件
    * @return
    * @throws Exception
    */
    Map<String,Object> getTodos(int pageNo,int pageSize,Map map)  throws Exception;
    
    /**
    * 可以根据名字和模糊 查询待办代办信息 （合并待阅的草稿）
    * @param pageNo
    * @param pageSize
    * @param map 查询条件
    * @return
    * @throws Exception
    */
    Map<String,Object> getTodosUnionDraft(int pageNo,int pageSize,Map map)  throws Exception;
    
    /**
     * Takes the same page number, page size and raw condition map as the paged getTodos, and
     * returns a keyed result map.
     */
    Map<String,Object> getFinishTodos(int pageNo,int pageSize,Map map)  throws Exception;
    
    /**
    * @description 查询申请单流程定义
    * @param fromid
    * @throws Exception
    */
    List<ProcessDefInfoVo> findProcessDefinitionByFormId(String fromid)  throws Exception;
    
    /**
     * The variables map is typed Map<String, Object>, unlike the raw Map taken by the paged
     * queries.
     */
    List<ProcessDefinition> findProcessDefinitionByFormCode(String formCode,String userId,Map<String, Object> variable,boolean isAdminFormManager,String formId,boolean isFromUrl) throws Exception;
    
    /**
     * Declares Exception, so a failed check reaches callers as an exception rather than as a false
     * result.
     */
    boolean checkStartProcessRight(String userId, String processDefId)  throws Exception;
    
    /**
    * @description 取得流程表单某表
    * @param processInstanceId
    * @return
    */
    List<HistoryTask> getProcessDetailParameter(String processInstanceId,String activityName,String formId);
    
    /**
     * 
     * 功能描述:查询待办
     *
     */
    Map<String,Object> getProcessEntryListByPage(int pageNo,int pageSize,Map<String,String> condition)  throws Exception;
    
    /**
     * 待办查询
     * @description 
     * @param pageNo
     * @param pageSize
     * @param pageMap
     * @return
     * @throws Exception
     */
    Map<String,Object> getTodoInstanceListByPage(int pageNo,int pageSize,Map<String,String> pageMap)  throws Exception;
    
    /**
     * 流程个人统计
     * @description 
     * @param userId
     * @return
     */
    List<Map<String,String>> getProcessPersonalPerformance(String userId);
    
    /**
     * 待办查询（合并待阅）
     * @param pageNo
     * @param pageSize
     * @param map
     * @return
     * @throws Exception
     */
    Map<String, Object> getFocusedTask(int pageNo, int pageSize,
                                   Map map) throws Exception;
   
    /**
     * 审批或流程状态列表显示
     * @param processInstanceId
     * @param currentUserId
     * @return
     */
    String getActivityRemark(String processInstanceId, String currentUserId);
    
    /**
     * 判断当前用户的密级是否符合流程操作密级
     * @param formId
     * @param processInstanceId
     * @return
     */
    boolean isUserSecretLevel(String formId, String processInstanceId);
    
    /**
     * Overload of the formId/processInstanceId check that takes the user and two security label
     * IDs directly. All three are Strings, so the compiler does not catch swapped arguments.
     */
    boolean isUserSecretLevel(String userId,String securityLabelId, String securityLabelIdTask);
    /**
     * 
     * 功能描述: 根据业务表单ID，获得相关处理人信息
     *
     * @return java.util.List<ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl>
     */
    List<UserImpl> getOwnersByFormId(String formId);
    
    /**
     * Returns a boxed Boolean, so null is allowed by the type and unboxing it into a boolean
     * throws.
     */
    public Boolean getStepUserDefined(String stepKey) throws Exception;
     
}
