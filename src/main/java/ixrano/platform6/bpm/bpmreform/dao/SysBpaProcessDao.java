/*
 * MyBatis mapper that inserts a SysBpaProcess object and deletes data by a String id.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.SysBpaProcess;
import ixrano.platform6.core.mybatis.MyBatisRepository;

@MyBatisRepository
public interface SysBpaProcessDao {

    void insertData(SysBpaProcess sysBpaProcess);

    void deleteData(String id);

}
