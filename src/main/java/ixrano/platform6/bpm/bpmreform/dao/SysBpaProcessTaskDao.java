/*
 * MyBatis mapper that inserts one SysBpaProcessTask and offers two deletes, deleteLogData and
 * deleteTaskData, each taking a String id.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.SysBpaProcessTask;
import ixrano.platform6.core.mybatis.MyBatisRepository;

@MyBatisRepository
public interface SysBpaProcessTaskDao {

    void insertData(SysBpaProcessTask sysBpaProcTask);

    void deleteLogData(String id);

    void deleteTaskData(String id);
}
