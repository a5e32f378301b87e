/*
 * Fluent query over executions: filter methods return the query for chaining, then list,
 * uniqueResult or count ends it.
 */
package ixrano.platform6.bpm.api;

import java.util.List;

public interface ExecutionQuery
{

    ExecutionQuery processInstanceId(String processInstanceId);

    ExecutionQuery executionId(String executionId);

    ExecutionQuery activityName(String activityName);

    ExecutionQuery parent(String parent);

    List<Execution> list();

    Execution uniqueResult();

    long count();
}
