/*
 * Declares list-based find, insert and update operations on BpmHistProcinst records, three
 * id-based deletes, and SynchronizeData, which SynbpmJobRest triggers over REST.
 */
package ixrano.platform6.bpm.bpmreform.service;

import ixrano.platform6.bpm.bpmreform.domain.BpmHistProcinst;

import java.util.List;

public interface BpmDataService {
    List<BpmHistProcinst> findData();
    String insertData(List<BpmHistProcinst> busiList);
    List<BpmHistProcinst> findData1();
    void updataData(List<BpmHistProcinst> list);
    void delete1(String id);
    void delete2(String id);
    void delete3(String id);
    void SynchronizeData() throws Exception;
}
