/*
 * Fetches the BpmHistTask records for one process instance id through MyBatis.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.BpmHistTask;
import ixrano.platform6.core.mybatis.MyBatisRepository;

import java.util.List;

@MyBatisRepository
public interface BpmHistTaskDao {

    List<BpmHistTask> getFindData(String procInstId);

}
