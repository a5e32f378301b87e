/*
 * Declares MyBatis mapper methods to clear, insert and page through bpmFocusedTask records.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.bpmFocusedTask;
import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;

import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * bpmFocusedTask数据库操作接口<br>
 * 
 */
@MyBatisRepository
public interface BpmFocusedTaskDao {

    void  cleanAll(Map<String,String>  map);
    void  insertData(bpmFocusedTask bpmFocusedTask);
    /**
     * The filter object is exposed to the mapped query as "bean" and the string argument as
     * "dto2".
     */
    Page<bpmFocusedTask> findAll(@Param("bean")bpmFocusedTask bpmFocusedTask,@Param("dto2")String dto2);

}
