/*
 * Builds HQL over TaskImpl rows filtered by execution, process instance, state and assignee, each
 * only when set, and binds the same set of named parameters in applyParameters. List results come
 * ordered by creation time; count mode drops the ordering.
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.CollectionUtil;

import java.util.List;

import org.hibernate.Query;

/**
 * Query over the open runtime tasks (TaskImpl), oldest first. The process instance filter takes the
 * process instance's id or dbid.
 */
public class TaskQueryImpl extends AbstractQuery {

  private static final long serialVersionUID = 1L;

  protected String executionId;
  protected String processInstanceId;
  /**
   * Compared as a plain string with task.taskState; no allowed values are checked here.
   */
  protected String taskState;
  protected String assignee;

  public TaskQueryImpl executionId(String executionId) {
    this.executionId = executionId;
    return this;
  }

  public TaskQueryImpl processInstanceId(String processInstanceId) {
    this.processInstanceId = processInstanceId;
    return this;
  }

  public TaskQueryImpl taskState(String taskState) {
    this.taskState = taskState;
    return this;
  }

  public TaskQueryImpl assignee(String assignee) {
    this.assignee = assignee;
    return this;
  }

  public String hql() {
    StringBuilder hql = new StringBuilder();
    hql.append("select ");
    hql.append(count ? "count(task) " : "task ");
    hql.append("from ").append(TaskImpl.class.getName()).append(" as task ");
    if (executionId != null) {
      appendWhereClause(" task.executionId = :executionId ", hql);
    }
    if (processInstanceId != null) {
      // One parameter is compared with both id and dbid, so a caller may pass either; bound once,
      // it fills both places.
      appendWhereClause(" (task.processInstance.id = :processInstanceId or task.processInstance.dbid = :processInstanceId) ", hql);
    }
    if (taskState != null) {
      appendWhereClause(" task.taskState = :taskState ", hql);
    }
    if (assignee != null) {
      appendWhereClause(" task.assignee = :assignee ", hql);
    }
    if (!count) {
      // dbid breaks ties between tasks created at the same time, so their order stays stable from
      // call to call.
      hql.append(" order by task.createTime asc, task.dbid asc");
    }
    // Cleared after the text is built so the next hql() call on this query opens a fresh where
    // clause.
    isWhereAdded = false;
    return hql.toString();
  }

  protected void applyParameters(Query query) {
    if (executionId != null) {
      query.setParameter("executionId", executionId);
    }
    if (processInstanceId != null) {
      query.setParameter("processInstanceId", processInstanceId);
    }
    if (taskState != null) {
      query.setParameter("taskState", taskState);
    }
    if (assignee != null) {
      query.setParameter("assignee", assignee);
    }
  }

  public List<Task> list() {
    return CollectionUtil.checkList(untypedList(), Task.class);
  }

  public Task uniqueResult() {
    return (Task) untypedUniqueResult();
  }
}
