/*
 * MyBatis mapper that inserts a SysBpaProcessLog object and deletes log data by a String id.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.SysBpaProcessLog;
import ixrano.platform6.core.mybatis.MyBatisRepository;

@MyBatisRepository
public interface SysBpaProcessLogDao {

    void insertLogData(SysBpaProcessLog sysBpaProcessLog);

    void deleteLogData(String id);
}
