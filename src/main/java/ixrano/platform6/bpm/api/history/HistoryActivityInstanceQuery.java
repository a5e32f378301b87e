package ixrano.platform6.bpm.api.history;

import java.util.List;

/**
 * Query over the history of activity instances; each filter returns the query itself.
 */
public interface HistoryActivityInstanceQuery
{
    HistoryActivityInstanceQuery processInstanceId(String processInstanceId);

    HistoryActivityInstanceQuery activityName(String activityName);

    HistoryActivityInstanceQuery superProcessExecution(String superProcessExecution);

    HistoryActivityInstanceQuery orderAsc(String property);

    HistoryActivityInstanceQuery orderDesc(String property);

    HistoryActivityInstanceQuery page(int firstResult, int maxResults);

    List<HistoryActivityInstance> list();
}
