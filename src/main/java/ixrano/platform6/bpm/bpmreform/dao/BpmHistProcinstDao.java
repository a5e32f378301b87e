/*
 * Exposes two argument-free MyBatis queries, each returning a list of BpmHistProcinst records.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.BpmHistProcinst;
import ixrano.platform6.core.mybatis.MyBatisRepository;

import java.util.List;

@MyBatisRepository
public interface BpmHistProcinstDao {

    List<BpmHistProcinst> getFindData();

    List<BpmHistProcinst> getFindData1();

}
