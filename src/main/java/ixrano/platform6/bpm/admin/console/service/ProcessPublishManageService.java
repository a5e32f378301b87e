package ixrano.platform6.bpm.admin.console.service;

import ixrano.platform6.bpm.admin.console.vo.BmpCatalogTreeModel;
import ixrano.platform6.bpm.admin.console.vo.BpmProcessTaskNode;
import ixrano.platform6.bpm.admin.console.vo.ProcessForm;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.TaskAttribute;
import ixrano.platform6.bpm.ext.domain.BpmFormsImpl;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.rest.msg.Muti2Bean;

import java.util.List;
import java.util.Map;

/**
 * 流程发布管理接口
 *
 */
public interface ProcessPublishManageService {
    /**
     * 流程目录树数据
     *
     * @param id           流程目录Id
     * @param name         流程名称
     * @param code         流程编码
     * @param start_time   流程开始时间
     * @param end_time     流程结束时间
     * @param process_type 流程状态
     * @return 流程目录树 json 格式
     * @throws Exception
     */
    List<BmpCatalogTreeModel> doCatalogTreeDataJson(String id, String name, String code,
                                                    String start_time, String end_time, String process_type) throws Exception;

    /**
     * @param pageNum    分页页数
     * @param pageSize   分页大小
     * @param paramsMap  查询参数
     * @return 流程列表
     * @throws Exception
     */
    Map<String, Object> getProcessPublishByProcessKeys(Integer pageNum, Integer pageSize, Map<String, String> paramsMap)
            throws Exception;

    /**
     * @param pageNum   分页页数
     * @param pageSize  分页大小
     * @param processId 流程内置id
     * @return 未发布的流程定义集合
     * @throws Exception
     */
    Map<String, Object> getProcessNoPublishByProcessKeys(Integer pageNum, Integer pageSize, String processId)
            throws Exception;

    /**
     * 删除流程定义信息
     *
     * @param processKey 流程定义Id
     * @return 成功返回true 否则返回false
     * @throws Exception
     */
    boolean isDeleteProcessDefinitionById(String processKey) throws Exception;

    /**
     * @param processKey 流程定义Id
     * @param status     流程状态
     * @return boolean
     * @throws Exception
     */
    boolean startOrSuspendedProcessTemplate(String processKey, String status)
            throws Exception;

    /**
     * 获取所有流程表单
     *
     * @param isDisabled 是否包括禁用
     * @return Map<String, Object>
     * @throws Exception
     */
    Map<String, Object> getAllProcessForms(boolean isDisabled) throws Exception;

    /**
     * @param params 参数
     * @return List<BpmFormsImpl>
     * @throws Exception
     */
    List<BpmFormsImpl> getBpmFormListByCondition(Map<String, Object> params)
            throws Exception;

    /**
     * @param params   参数
     * @param pageNo   页数
     * @param pageSize 大小
     * @return Paging<BpmFormsImpl>
     * @throws Exception
     */
    Paging<BpmFormsImpl> getBpmFormPageByCondition(Map<String, Object> params, int pageNo, int pageSize)
            throws Exception;

    /**
     * @param formId id
     * @return BpmFormsImpl
     * @throws Exception
     */
    BpmFormsImpl getProcessFormsById(String formId) throws Exception;

    /**
     * @param code 编码
     * @return List<BpmFormsImpl>
     * @throws Exception
     */
    List<BpmFormsImpl> getProcessFormsByCode(String code) throws Exception;

    /**
     * @param bpmForm 流程表单对象
     * @return String
     * @throws Exception
     */
    String insertProcessForm(BpmFormsImpl bpmForm) throws Exception;

    /**
     * @param bpmForm 流程表单对象
     * @throws Exception
     */
    void updateProcessForm(BpmFormsImpl bpmForm) throws Exception;

    /**
     * 根据id 删除流程表单
     *
     * @param id
     * @return
     * @throws Exception
     */
    boolean deleteProcessFormById(String id) throws Exception;

    /**
     * @param paramsMap 流程参数参数
     * @return 流程任务节点表单
     * @throws Exception
     */
    List<ProcessForm> getProcessDeployForms(Map<String, String> paramsMap) throws Exception;

    /**
     * @param bpmExtTaskAttribute 流程任务节点
     * @throws Exception
     */
    void saveProcessDeployForm(TaskAttribute bpmExtTaskAttribute) throws Exception;

    /**
     * @param bpmExtTaskAttribute 流程任务节点表单对象
     * @return 流程任务节点表单列表
     * @throws Exception
     */
    List<TaskAttribute> getProcessDeployForm(TaskAttribute bpmExtTaskAttribute)
            throws Exception;

    /**
     * @param obj
     * @throws Exception
     */
    void deleteObject(Object obj) throws Exception;

    /**
     * 删除网页组件
     *
     * @param tableName 表名
     * @param id        Id
     * @throws Exception
     */
    void deleteRecordById(String tableName, String id) throws Exception;

    /**
     * 新增或更新对象
     *
     * @param obj
     * @throws Exception
     */
    void saveOrUpdateObject(FormSecurity obj) throws Exception;

    /**
     * @param bean bean
     * @return FormSecurity
     * @throws Exception
     */
    List<FormSecurity> getFormSecuritys(FormSecurity bean) throws Exception;

    /**
     * 保存目录
     *
     * @param catalog 目录对象
     * @return 目录Id
     * @throws Exception
     */
    String insertProcessCatalog(BpmCatalog catalog) throws Exception;

    /**
     * 根据流程catalogId 删除目录
     *
     * @param id catalogId
     * @return
     * @throws Exception
     */
    String deleteProcessCatalogById(String id) throws Exception;

    /**
     * 更新流程目录树
     *
     * @param catalog 目录对象
     * @return 成功返回true 否则返回false
     * @throws Exception
     */
    boolean updateProcessCatalog(BpmCatalog catalog) throws Exception;

    /**
     * 检查流程form url是否存在
     *
     * @param formKey formKey
     * @return 成功返回true 否则返回false
     */
    boolean checkUrl(String formKey);

    /**
     * 获取页面组件，并放入权限对象
     *
     * @param url 页面url
     * @return 页面组件
     */
    List<FormSecurity> getPageComponent(String url);

    /**
     * @param processKey 流程定义Id
     * @param status     流程状态
     * @return
     * @throws Exception
     */
    Muti2Bean<String, List<BpmProcessTaskNode>> processEngineStartOrSuspendedProcessTemplate(
            String processKey,
            String status
    ) throws Exception;

    /**
     * 根据流程key和页面key获取页面上的配置信息
     *
     * @param formKeys   formkey
     * @param processKey processkey
     * @return 配置信息
     * @throws Exception 异常
     */
    List<FormSecurity> getProcessJspFormSecret(String formKeys, String processKey) throws Exception;

    /**
     * @param id   字符
     * @param flag 标志
     * @return boolean
     * @throws Exception
     */
    boolean forbidOrPermitManualStart(String id, String flag) throws Exception;

    /**
     * 调整流程目录
     *
     * @param childStatusId  子流程目录id
     * @param newStatusId    新目录id
     * @param oldStatusParam 原目录id
     * @return 成功否
     */
    boolean changeProcessCatalog(String newStatusId, String childStatusId, String oldStatusParam);
}
