package ixrano.platform6.bpm.admin.console.service;

import ixrano.platform6.bpm.ext.domain.BpmEntryConsole;
import ixrano.platform6.bpm.ext.domain.BpmHistActinst;
import ixrano.platform6.bpm.ext.domain.BpmHistTask;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import java.util.List;
import java.util.Map;

/**
 * 流程实例查看接口
 *
 */
public interface ProcessEntryConsoleService {
    /**
     * 根据请求参数分页查询流程实例列表
     *
     * @param paging 分页对象
     * @param param  请求参数
     * @return 流程实例对象
     * @throws Exception
     */
    Map<String, Object> getProcessEntryListByPage(Paging<BpmEntryConsole> paging, Map<String, String> param)
            throws Exception;

    /**
     * 流程目录树数据
     *
     * @param id         流程目录Id
     * @param searchText 查询文本
     * @return 流程目录树  json 格式
     * @throws Exception
     */
    String getCatalogTreeDataJson(String id, String searchText) throws Exception;

    /**
     * 流程执行详细
     *
     * @param paging            分页对象
     * @param processInstanceId 流程实例Id
     * @return Map<String, Object>
     * @throws Exception
     */
    Map<String, Object> getProcessEntryActList(Paging<BpmHistActinst> paging, String processInstanceId)
            throws Exception;

    /**
     * 流程待办列表
     *
     * @param paging            分页对象
     * @param processInstanceId 流程实例Id
     * @return 结果集合
     * @throws Exception
     */
    Map<String, Object> getProcessEntryTodoList(Paging<BpmHistTask> paging, String processInstanceId)
            throws Exception;

    /**
     * 流程变量
     *
     * @param processInstanceId 流程实例id
     * @param actInstId         流程节点实例id
     * @param assignee          任务处理人ID
     * @return Map<String, Object>
     * @throws Exception
     */
    Map<String, Object> getProcessEntryVariable(String processInstanceId, String actInstId,
                                                String assignee) throws Exception;

    /**
     * 根據目錄id 獲取目錄下的流程key
     *
     * @param catalogId 目錄id
     * @return String
     */
    String getSubcatalogProcessKey(String catalogId);

    /**
     * 根據目錄id 獲取目錄下的流程key
     *
     * @param catalogId 目錄id
     * @return String
     */
    String getSubcatalogProcessKeys(String catalogId);


    /**
     * 获取流程所有的表单名
     * @param processKey
     * @return
     */
    List<BpmFormView> getProcessforms(String processKey);

    /**
     * 检测流程版本信息
     * @param processKey
     * @return
     */
    public Map<String, Object> checkProcessVersion(String processKey);
}
