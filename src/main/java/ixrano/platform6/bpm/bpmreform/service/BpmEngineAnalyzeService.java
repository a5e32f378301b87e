/*
 * Declares statistics queries that return BpmStatisticsAxis lists filtered by a TimeCondition, in
 * a Bank family and an EffectiveBoard family, each offered per process, per position and per org.
 */
package ixrano.platform6.bpm.bpmreform.service;

import ixrano.platform6.api.bpmdesigner.dto.BpmStatisticsAxis;
import ixrano.platform6.bpm.bpmreform.domain.TimeCondition;

import java.util.List;

/**
 * 流程智能分析服务类接口
 */
public interface BpmEngineAnalyzeService {

    /**
     * The per-process variants, here and in getBpmEffectiveBoard, are the only ones taking two id
     * lists: process ids plus org ids.
     */
    public List<BpmStatisticsAxis> getBpmBankStatics(List<String> bpmIds, List<String> orgIds, TimeCondition curTimeCondition) throws Exception;

    public List<BpmStatisticsAxis> getPositionBankStatics(List<String> positionIds, TimeCondition curTimeCondition) throws Exception;

    public List<BpmStatisticsAxis> getOrgBankStatics(List<String> orgIds, TimeCondition curTimeCondition) throws Exception;

    public List<BpmStatisticsAxis> getBpmEffectiveBoard(List<String> bpmIds, List<String> orgIds, TimeCondition curTimeCondition) throws Exception;

    public List<BpmStatisticsAxis> getPositionEffectiveBoard(List<String> positionIds, TimeCondition curTimeCondition) throws Exception;
    public List<BpmStatisticsAxis> getOrgEffectiveBoard(List<String> orgIds, TimeCondition curTimeCondition) throws Exception;

}
