package ixrano.platform6.bpm.admin.console.service;

import ixrano.platform6.bpm.admin.console.vo.BpmPositionAnalysis;

import java.util.List;

/**
 * 流程岗位分析接口
 *
 */
public interface ProcessPositionAnalysisService{
    /**
     * 完成任务TOP10
     * @param fromDate 起始时间
     * @param toDate 截至时间
     * @param catalogId 目录id
     * @return
     */
    List<BpmPositionAnalysis> getTodoCompleteTop10(String fromDate, String toDate, String catalogId);

    /**
     * 启动流程数TOP10
     * @param fromDate 起始时间
     * @param toDate 截至时间
     * @param catalogId 目录id
     * @return
     */
    List<BpmPositionAnalysis> getStartNumTop10(String fromDate, String toDate, String catalogId);

    /**
     * 在办任务数TOP10
     * @param fromDate 起始时间
     * @param toDate 截至时间
     * @param catalogId 目录id
     * @return
     */
    List<BpmPositionAnalysis> getTodoStockTop10(String fromDate, String toDate, String catalogId);

    /**
     * 完成任务平均时长TOP10
     * @param fromDate 起始时间
     * @param toDate 截至时间
     * @param catalogId 目录id
     * @return
     */
    List<BpmPositionAnalysis> getTodoCompleteAverageTimeTop10(String fromDate, String toDate, String catalogId);
}
