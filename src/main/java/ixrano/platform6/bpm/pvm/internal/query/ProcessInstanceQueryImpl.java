/*
 * Builds HQL over executions without a parent, that is, process instances, optionally narrowed by
 * instance id and process definition id, and binds those filters as named parameters. List mode
 * orders by instance id; count mode returns only the number.
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.util.CollectionUtil;

import java.util.List;

import org.hibernate.Query;

/**
 * Query over the running process instances (root executions).
 */
public class ProcessInstanceQueryImpl extends AbstractQuery {

  private static final long serialVersionUID = 1L;

  protected String processInstanceId;
  protected String processDefinitionId;

  public ProcessInstanceQueryImpl processInstanceId(String processInstanceId) {
    this.processInstanceId = processInstanceId;
    return this;
  }

  public ProcessInstanceQueryImpl processDefinitionId(String processDefinitionId) {
    this.processDefinitionId = processDefinitionId;
    return this;
  }

  public String hql() {
    StringBuilder hql = new StringBuilder();
    hql.append("select ");
    hql.append(count ? "count(processInstance) " : "processInstance ");
    hql.append("from ").append(ExecutionImpl.class.getName()).append(" as processInstance ");
    // Always added first, so each later filter is joined to it with and.
    appendWhereClause(" processInstance.parent is null ", hql);
    if (processInstanceId != null) {
      appendWhereClause(" processInstance.id = :processInstanceId ", hql);
    }
    if (processDefinitionId != null) {
      appendWhereClause(" processInstance.processDefinitionId = :processDefinitionId ", hql);
    }
    if (!count) {
      // Count queries get no ordering, since a single number comes back.
      hql.append(" order by processInstance.id asc");
    }
    // Cleared once the text is built, so the next hql() call on this query starts its where clause
    // afresh.
    isWhereAdded = false;
    return hql.toString();
  }

  protected void applyParameters(Query query) {
    if (processInstanceId != null) {
      query.setParameter("processInstanceId", processInstanceId);
    }
    if (processDefinitionId != null) {
      query.setParameter("processDefinitionId", processDefinitionId);
    }
  }

  public List<ProcessInstance> list() {
    return CollectionUtil.checkList(untypedList(), ProcessInstance.class);
  }

  public ProcessInstance uniqueResult() {
    return (ProcessInstance) untypedUniqueResult();
  }
}
