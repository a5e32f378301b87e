package ixrano.platform6.bpm.admin.console.service;

import ixrano.platform6.bpm.admin.console.vo.BpmDeptAnalysis;

import java.util.List;

/**
 * 流程部门分析接口
 *
 */
public interface ProcessDeptAnalysisService {
    /**
     * 完成任务数TOP10
     * @param fromDate 起始时间
     * @param endDate 截至时间
     * @param catalogId 目录id
     * @return 完成任务数
     */
    List<BpmDeptAnalysis> getTodoCompleteTop10(String fromDate, String endDate, String catalogId);

    /**
     * 启动流程数TOP10
     * @param fromDate 起始时间
     * @param todate 截至时间
     * @param catalogId 目录id
     * @return 启动流程数
     */
    List<BpmDeptAnalysis> getStartNumTop10(String fromDate, String todate, String catalogId);

    /**
     * 在办任务数TOP10
     * @param fromDate 起始时间
     * @param todate 截至时间
     * @param catalogId 目录id
     * @return 在办任务数
     */
    List<BpmDeptAnalysis> getTodoStockTop10(String fromDate, String todate, String catalogId);

    /**
     * 完成任务平均时长TOP10
     * @param fromDate 起始时间
     * @param todate 截至时间
     * @param catalogId 目录id
     * @return 完成任务平均时长
     */
    List<BpmDeptAnalysis> getTodoCompleteAverageTimeTop10(String fromDate, String todate, String catalogId);
}
