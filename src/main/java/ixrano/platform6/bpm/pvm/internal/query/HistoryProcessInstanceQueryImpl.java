/*
 * Builds the HQL over history process instances, filtered by dbid, process instance id and form
 * id, each optional. The setters store filters on this object, hql() writes a condition per
 * non-null filter, and applyParameters binds the same names. A list query without an explicit
 * order is sorted by newest start time first. This class declares no orderAsc, orderDesc or page
 * of its own.
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.HistoryProcessInstanceQuery;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.util.CollectionUtil;

import java.util.List;

import org.hibernate.Query;

/**
 * Query over the history of process instances (HistoryProcessInstanceImpl), newest first.
 */
public class HistoryProcessInstanceQueryImpl extends AbstractQuery implements HistoryProcessInstanceQuery {

  private static final long serialVersionUID = 1L;

  protected String dbid;
  protected String processInstanceId;
  /**
   * Like the other filters, null means this condition is left out of hql() and left unbound in
   * applyParameters.
   */
  protected String formId;

  public HistoryProcessInstanceQueryImpl dbid(String dbid) {
    this.dbid = dbid;
    return this;
  }

  public HistoryProcessInstanceQueryImpl processInstanceId(String processInstanceId) {
    this.processInstanceId = processInstanceId;
    return this;
  }

  public HistoryProcessInstanceQueryImpl formId(String formId) {
    this.formId = formId;
    return this;
  }

  public String hql() {
    StringBuilder hql = new StringBuilder();
    hql.append("select ");
    hql.append(count ? "count(hpi) " : "hpi ");
    hql.append("from ").append(HistoryProcessInstanceImpl.class.getName()).append(" as hpi ");
    if (dbid != null) {
      appendWhereClause(" hpi.dbid = :dbid ", hql);
    }
    if (processInstanceId != null) {
      appendWhereClause(" hpi.processInstanceId = :processInstanceId ", hql);
    }
    if (formId != null) {
      appendWhereClause(" hpi.formId = :formId ", hql);
    }
    // The default order applies only to a list query with no order set. A count query needs no
    // order, and an explicit order replaces the default instead of adding to it. The second key,
    // dbid desc, gives instances with equal start times a fixed order.
    if (!count && orderByClause == null) {
      hql.append(" order by hpi.startTime desc, hpi.dbid desc");
      // Resets the inherited isWhereAdded flag on this path, which does not go through
      // appendOrderByClause.
      isWhereAdded = false;
    } else {
      appendOrderByClause(hql);
    }
    return hql.toString();
  }

  /**
   * The names bound here must equal the placeholders in hql(), under the same null tests.
   */
  protected void applyParameters(Query query) {
    if (dbid != null) {
      query.setParameter("dbid", dbid);
    }
    if (processInstanceId != null) {
      query.setParameter("processInstanceId", processInstanceId);
    }
    if (formId != null) {
      query.setParameter("formId", formId);
    }
  }

  public List<HistoryProcessInstance> list() {
    return CollectionUtil.checkList(untypedList(), HistoryProcessInstance.class);
  }

  public HistoryProcessInstance uniqueResult() {
    return (HistoryProcessInstance) untypedUniqueResult();
  }
}
