package ixrano.platform6.bpm.admin.console.service;

import ixrano.platform6.bpm.admin.console.vo.ProcessDuration;
import ixrano.platform6.bpm.ext.domain.BpmActinstConsoleV;
import ixrano.platform6.bpm.ext.domain.BpmException;
import ixrano.platform6.core.dao.Paging;

import java.util.List;
import java.util.Map;

/**
 * 流程运行分析接口
 *
 */
public interface ProcessAnalysisService {
    /**
     * 流程目录树数据
     *
     * @param catalogId 流程目录Id
     * @return 流程目录树  json 格式
     * @throws Exception
     */
    String getCatalogTreeDataJson(String catalogId) throws Exception;

    /**
     * 获取耗时最长的流程top10
     *
     * @param params 查询参数
     * @return 流程耗时vo
     */
    List<ProcessDuration> getProcessDurationTop10(Map<String, String> params);

    /**
     * 获取流程耗时列表
     *
     * @param params 查询参数
     * @return 流程耗时vo
     */
    List<ProcessDuration> getProcessDurationList(Map<String, String> params);

    /**
     * 流程启动实例Top10
     *
     * @param params 查询参数
     * @return 流程耗时vo
     */
    List<ProcessDuration> getProcessStartInstanceTop10(Map<String, String> params);

    /**
     * Takes the same params map as getProcessStartInstanceTop10 and returns the same
     * ProcessDuration type, with no top-10 limit in its name. It declares no checked exception, so
     * implementations must handle or wrap checked failures instead of passing them on to callers.
     */
    List<ProcessDuration> getProcessInstanceStartAllList(Map<String, String> params);

    /**
     * 人工节点耗时 Top10
     *
     * @param params 查询参数
     * @return BpmActinstConsoleV
     */
    List<BpmActinstConsoleV> getTaskActDurationTop10(Map<String, String> params);

    /**
     * 根据请求参数分页查询人工节点耗时列表
     *
     * @param paging 分页对象
     * @param params 请求参数
     * @return 分页对象
     * @throws Exception
     */
    Map<String, Object> getTaskActDurationListByPage(Paging<BpmActinstConsoleV> paging, Map<String, String> params)
            throws Exception;

    /**
     * 自动节点耗时 Top10
     *
     * @param params 查询参数
     * @return BpmActinstConsoleV
     */
    List<BpmActinstConsoleV> getAutoActDurationTop10(Map<String, String> params);

    /**
     * 根据请求参数分页查询流程异常列表
     *
     * @param paging 分页对象
     * @param params 请求参数
     * @return 分页对象
     * @throws Exception
     */
    Map<String, Object> getProcessExceptionListByPage(Paging<BpmException> paging, Map<String, String> params)
            throws Exception;

    /**
     * 根据Id查询异常详细
     *
     * @param id 主键Id
     * @return 流程异常对象
     * @throws Exception
     */
    BpmException getProcessExceptionById(String id) throws Exception;

    /**
     * 根据Id删除流程异常
     * @param id 主键Id
     * @return 是否成功
     * @throws Exception
     */
    boolean deleteProcessExceptionById(String id)
            throws Exception;
}
