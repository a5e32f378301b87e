package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.TimeCondition;
import ixrano.platform6.core.mybatis.MyBatisRepository;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
* @desc 流程引擎分析 Dao
**/
@MyBatisRepository
public interface BpmEngineAnalyzeDao {

    //处理中任务统计(用户)
    List<Map<String,Object>>  getBacklogForFlow(@Param("bpmIdList") List<String> bpmIdList, @Param("timeCondition") TimeCondition timeCondition) throws Exception;
    //流程处理能力排行统计(用户)
    List<Map<String,Object>>  getCapacityForFlow(@Param("bpmIdList") List<String> bpmIdList, @Param("timeCondition") TimeCondition timeCondition)  throws Exception;
    //任务审批时长排行统计(用户)
    List<Map<String,Object>>  getMaxTimeForFlow(@Param("bpmIdList") List<String> bpmIdList, @Param("timeCondition") TimeCondition timeCondition)  throws Exception;

    //处理中任务统计(岗位)
    List<Map<String,Object>>  getPositionBacklogForFlow(@Param("bpmIdList") List<String> bpmIdList, @Param("timeCondition") TimeCondition timeCondition)  throws Exception;
    //流程处理能力排行统计(岗位)
    List<Map<String,Object>>  getPositionCapacityForFlow(@Param("bpmIdList") List<String> bpmIdList, @Param("timeCondition") TimeCondition timeCondition)  throws Exception;
    //任务审批时长排行统计(岗位)
    List<Map<String,Object>>  getPositionMaxTimeForFlow(@Param("bpmIdList") List<String> bpmIdList, @Param("timeCondition") TimeCondition timeCondition)  throws Exception;

    //处理中任务统计(组织)
    List<Map<String,Object>>  getOrgBacklogForFlow(@Param("bpmIdList") List<String> bpmIdList, @Param("timeCondition") TimeCondition timeCondition)  throws Exception;
    //流程处理能力排行统计(组织)
    List<Map<String,Object>>  getOrgCapacityForFlow(@Param("bpmIdList") List<String> bpmIdList, @Param("timeCondition") TimeCondition timeCondition)  throws Exception;
    //任务审批时长排行统计(组织)
    List<Map<String,Object>>  getOrgMaxTimeForFlow(@Param("bpmIdList") List<String> bpmIdList, @Param("timeCondition") TimeCondition timeCondition)  throws Exception;

    //任务处理能力排行统计(用户)
    List<Map<String,Object>>  getTaskCapacityForFlow(@Param("bpmIdList") List<String> bpmIdList, @Param("timeCondition") TimeCondition timeCondition)  throws Exception;
    //任务处理能力排行统计(岗位)
    List<Map<String,Object>>  getPositionTaskCapacityForFlow(@Param("bpmIdList") List<String> bpmIdList, @Param("timeCondition") TimeCondition timeCondition)  throws Exception;
    //任务处理能力排行统计(组织)
    List<Map<String,Object>>  getOrgTaskCapacityForFlow(@Param("bpmIdList") List<String> bpmIdList, @Param("timeCondition") TimeCondition timeCondition)  throws Exception;

}
