/*
 * Declares operations over workflow entries, process instances, tasks and executions, each
 * selected by string identifiers or by an ExecutionImpl. Every method declares throws Exception,
 * so callers must handle or propagate a checked exception. Results come back as primitive
 * booleans, Boolean wrappers, strings, lists, maps, or a Muti2Bean pairing a BpmContent with its
 * list of ButtonVo. Assignment data is passed as maps from a string key to MembershipImpl lists,
 * alongside WorkHandUsers lists.
 */
package ixrano.platform6.bpm.bpmreform.service;

import ixrano.platform6.api.bpmbusiness.vo.BpmContent;
import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.identity.WorkHandMessage;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.core.rest.msg.Muti2Bean;

import java.util.List;
import java.util.Map;

/**
 * Holds no constants or default methods, so all behaviour, including the handling of null
 * identifiers, belongs to the implementing class.
 */
public interface BpmReformCmdService
{
    /**
     * bpm工作区模块获取表单各个事件及按钮权限服务
     * @param entryId
     * @param taskId
     * @param uflowDealType
     * @param formId
     * @return
     */
    Muti2Bean<BpmContent, List<ButtonVo>> getBpmOperateRights(String entryId, String taskId,
                                                              String uflowDealType, String formId) throws Exception;

    /**
     * bpm工作区模块获取表单各个事件及按钮权限服务
     */
    Muti2Bean<BpmContent, List<ButtonVo>> getBpmOperateRightsNoOpen(String entryId, String taskId,
            String uflowDealType, String formId)throws Exception;

    /**
     * 转交
     *
     * @param taskId
     * @param userAndGroups
     * @param commont
     * @throws Exception
     */
    void transmit(String taskId, String procInstId, Map<String, List<MembershipImpl>> userAndGroups,
            String stepReader,String commont, String transmit) throws Exception;

    /**
     * 传阅任务
     *
     * @param taskId
     * @param userAndGroups
     * @param comment
     * @throws Exception
     */
    void taskreader(String taskId, String procInstId, Map<String, List<MembershipImpl>> userAndGroups,
            String stepReader, String comment,String reader) throws Exception;

    /**
     * The argument order differs from transmit: there the comment string comes before the transmit
     * string, here after it, so positional calls cannot be copied between the two.
     */
    void dosubmitTransmit(String taskId, String procInstId, String updateUser,String transmit,
            String comment) throws Exception;
    /**
     * 传阅任务完成
     *
     * @param taskId
     * @param procInstId
     * @param stepReader
     * @throws Exception
     */
    Boolean finishreader(String taskId, String procInstId, String stepReader) throws Exception;

    /**
     * @param procInstId
     * @return
     */
    String getTaskRemark(String entryId, String procInstId) throws Exception;

    /**
     * Boolean admits null, so unboxing the result straight into a boolean throws
     * NullPointerException if an implementation returns null; the same holds for the other
     * Boolean-returning methods.
     */
    Boolean getAttachMagic(String entryId, String procInstId) throws Exception;

    /**
     *
     * @param definitionId
     * @return
     * @throws Exception
     */
    String resetProcessDefinition(String definitionId) throws Exception;

    /**
     * Entries arrive as one String rather than a collection, and nothing is returned, so failure
     * is reported only through the declared Exception.
     */
    void doSetUflowDealType(String entrys, String dealType)throws Exception;

    /**
    *
    * 流程详细信息埋点服务
    *
    *@param entryId
    *@param procInstId
    *@return
    *@throws Exception
    */
    List<HistoryTaskVo> doProcessDetailParameter(String entryId, String procInstId, String taskId, String sys_body)throws Exception;

    /**
     * Returns a primitive boolean, so unlike the Boolean methods the result can never be null.
     */
    boolean isPrintUser(String entryId, String processInstanceId, String taskId,
                                           String procUser)throws Exception;

    boolean workhand(HistoryTaskVo bpmHistTasks,WorkHandMessage workhandMessage)throws Exception;

    String getSubprocess(String entryid,String activityId)throws Exception;

    String getParentprocess(String entryid)throws Exception;

    /**
     * The three instance-name variants differ only in which identifier selects the target, entry,
     * execution or form, while the task-title pair below has no execution-id variant.
     */
    boolean changeFlowInstanceNameByEntryId(String entryId,String instanceName)throws Exception;

    boolean changeFlowInstanceNameByExecutionId(String executionId,String instanceName)throws Exception;

    boolean changeFlowInstanceNameByFormId(String formId,String instanceName)throws Exception;

    boolean changeTaskTitleByEntryId(String entryId,String title)throws Exception;

    boolean changeTaskTitleByFormId(String formId,String title)throws Exception;

    /**
     * 催办之前的动作
     * @param execution
     * @return
     * @throws Exception
     */
    Map<String, String> beforepresstodo(ExecutionImpl execution)throws Exception;

    /**
     * 催办
     * @param execution
     * @param comment
     * @param stepuser
     * @return
     * @throws Exception
     */
    boolean pressTodo(ExecutionImpl execution, String comment,  String stepuser)throws Exception;

    HistoryTaskVo getHistTask(String taskId, String procInstId)throws Exception;

    List<Map<String, String>> getSubPdId(String entryId,String actId)throws Exception;

    /**
     * 启动子流程
     *
     * @param entryId
     * @param definitionId
     * @throws Exception
     */
    List<String> startsubprocess(String entryId, String definitionId, Map<String, List<MembershipImpl>> candidates,
            List<WorkHandUsers> workHandUsers, String formId, String userAccount, String procInstId,
            boolean unique, Map<String, Map<String, Object>> variables)throws Exception;

    /**
     * Identical to the preceding overload except for the trailing business_key argument; variables
     * maps a string key to its own map of named values.
     */
    List<String> startsubprocess(String entryId, String definitionId, Map<String, List<MembershipImpl>> candidates,
            List<WorkHandUsers> workHandUsers, String formId, String userAccount, String procInstId,
            boolean unique, Map<String, Map<String, Object>> variables,String business_key)throws Exception;

    Boolean isrelationprocess(String entryId,String procInstId)throws Exception;

    Map<String,String> getProcessAssignee(String procInstId) throws Exception;

    /**
     * Returns Boolean, so the null caveat on getAttachMagic applies here too.
     */
    Boolean getFileDownSecret(String entryId,String secretCode,String processInstanceId, String taskId) throws Exception;

    /**
     * Returns User objects from the bpm identity API for the given process instance and activity.
     */
    List<User> getBpmStepPerson(String processInstanceId, String activityId) throws Exception;

    /**
     * 地址串更新
     * @param taskId
     * @param processInstanceId
     * @param variables
     * @return
     * @throws Exception
     */
    Boolean UpdateHistoryTask(String taskId, String processInstanceId, Map<String, Object> variables) throws Exception;
}
