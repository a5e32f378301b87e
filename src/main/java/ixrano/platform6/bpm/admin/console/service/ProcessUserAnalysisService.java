package ixrano.platform6.bpm.admin.console.service;

import ixrano.platform6.bpm.admin.console.vo.BpmUserAnalysis;
import ixrano.platform6.bpm.ext.domain.BpmHistTaskV;
import ixrano.platform6.bpm.ext.domain.BpmWaring;
import ixrano.platform6.core.dao.Paging;

import java.util.List;
import java.util.Map;

/**
 * 流程用户分析接口
 *
 */
public interface ProcessUserAnalysisService {
    /**
     * 完成任务数TOP10
     * @param fromdate 起始时间
     * @param todate 截至时间
     * @param catalogId 目录id
     * @param organDeptId 组织目录id
     * @param ugroupId 用户组id
     * @return
     */
    List<BpmUserAnalysis> getTodoCompleteTop10(String fromdate, String todate, String catalogId, String organDeptId, String ugroupId);

    /**
     * 启动流程数TOP10
     * @param fromdate 起始时间
     * @param todate 截至时间
     * @param catalogId 目录id
     * @param organDeptId 组织目录id
     * @param ugroupId 用户组id
     * @return
     */
    List<BpmUserAnalysis> getStartNumTop10(String fromdate, String todate, String catalogId, String organDeptId, String ugroupId);

    /**
     * 在办任务数TOP10
     * @param fromdate 起始时间
     * @param todate 截至时间
     * @param catalogId 目录id
     * @param organDeptId 组织目录id
     * @param ugroupId 用户组id
     * @return
     */
    List<BpmUserAnalysis> getTodoStockTop10(String fromdate, String todate, String catalogId, String organDeptId, String ugroupId);

    /**
     * 完成任务平均时长TOP10
     * @param fromdate 起始时间
     * @param todate 截至时间
     * @param catalogId 目录id
     * @param organDeptId 组织目录id
     * @param ugroupId 用户组id
     * @return
     */
    List<BpmUserAnalysis> getTodoCompleteAverageTimeTop10(String fromdate, String todate, String catalogId, String organDeptId, String ugroupId);

    /**
     * 根据请求参数分页查询流程用户分析待办业务对象列表
     * @param paging 分页对象
     * @param params 请求参数
     * @return 分页对象
     * @throws Exception
     */
    Map<String, Object> getProcessTodoListByPage(Paging<BpmHistTaskV> paging,Map<String, String> params) throws Exception;

    /**
     * 新增催办提醒
     * @param bpmWaring 催办提醒对象
     * @return id
     * @throws Exception
     */
    String insertProcessWaring(BpmWaring bpmWaring) throws Exception;

    /**
     * 更新催办提醒
     * @param bpmWaring 催办提醒对象
     * @return id
     * @throws Exception
     */
    String updateProcessWaring(BpmWaring bpmWaring) throws Exception;

    /**
     * 根据Id删除催办提醒
     * @param bpmWaring 催办提醒对象
     * @throws Exception
     */
    void deleteProcessWaring(BpmWaring bpmWaring) throws Exception;

    /**
     * 根据任务id查找催办提醒
     * @param bean 催办提醒po
     * @return 催办提醒
     * @throws Exception
     */
    BpmWaring getProcessWaring(BpmWaring bean) throws Exception;
}
