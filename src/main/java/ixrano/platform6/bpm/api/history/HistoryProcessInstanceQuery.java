package ixrano.platform6.bpm.api.history;

import java.util.List;

/**
 * Query over the history of process instances; each filter returns the query itself.
 */
public interface HistoryProcessInstanceQuery
{
    HistoryProcessInstanceQuery dbid(String dbid);

    HistoryProcessInstanceQuery formId(String formId);

    List<HistoryProcessInstance> list();

    HistoryProcessInstance uniqueResult();
}
