/*
 * Builds the HQL over history activity instances from up to five optional string filters. The
 * setters store filters, order and page on the object, hql() writes one where condition per
 * non-null filter, and applyParameters binds exactly those names. This class adds no default order
 * of its own. The inherited count flag switches the select to count(hai).
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.history.HistoryActivityInstanceQuery;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.util.CollectionUtil;

import java.util.List;

import org.hibernate.Query;

/**
 * Query over the history of activity instances (HistoryActivityInstanceImpl). The process instance
 * filter takes the history process instance's dbid or its process instance id.
 */
public class HistoryActivityInstanceQueryImpl extends AbstractQuery implements HistoryActivityInstanceQuery {

  private static final long serialVersionUID = 1L;

  /**
   * Every filter is a String, and null means not filtered; calling a setter again replaces the
   * earlier value.
   */
  protected String dbid;
  protected String processInstanceId;
  protected String activityName;
  protected String executionId;
  protected String superProcessExecution;

  public HistoryActivityInstanceQueryImpl setDbid(String dbid) {
    this.dbid = dbid;
    return this;
  }

  public HistoryActivityInstanceQueryImpl processInstanceId(String processInstanceId) {
    this.processInstanceId = processInstanceId;
    return this;
  }

  public HistoryActivityInstanceQueryImpl activityName(String activityName) {
    this.activityName = activityName;
    return this;
  }

  public HistoryActivityInstanceQueryImpl executionId(String executionId) {
    this.executionId = executionId;
    return this;
  }

  public HistoryActivityInstanceQueryImpl superProcessExecution(String superProcessExecution) {
    this.superProcessExecution = superProcessExecution;
    return this;
  }

  /**
   * The property passes through checkProperty first; each call hands one more "hai.<property> asc"
   * term to addOrderByClause.
   */
  public HistoryActivityInstanceQueryImpl orderAsc(String property) {
    addOrderByClause("hai." + checkProperty(property) + " asc");
    return this;
  }

  public HistoryActivityInstanceQueryImpl orderDesc(String property) {
    addOrderByClause("hai." + checkProperty(property) + " desc");
    return this;
  }

  /**
   * Replaces any page set earlier with a new Page of the given offset and size.
   */
  public HistoryActivityInstanceQueryImpl page(int firstResult, int maxResults) {
    this.page = new Page(firstResult, maxResults);
    return this;
  }

  public String hql() {
    StringBuilder hql = new StringBuilder();
    hql.append("select ");
    hql.append(count ? "count(hai) " : "hai ");
    hql.append("from ").append(HistoryActivityInstanceImpl.class.getName()).append(" as hai ");
    if (dbid != null) {
      appendWhereClause(" hai.dbid = :dbid ", hql);
    }
    if (processInstanceId != null) {
      // One named parameter serves both comparisons, so a value v matches when either the dbid or
      // the process instance id of hai.historyProcessInstance equals v.
      appendWhereClause(" (hai.historyProcessInstance.dbid = :processInstanceId"
          + " or hai.historyProcessInstance.processInstanceId = :processInstanceId) ", hql);
    }
    if (activityName != null) {
      appendWhereClause(" hai.activityName = :activityName ", hql);
    }
    if (executionId != null) {
      appendWhereClause(" hai.executionId = :executionId ", hql);
    }
    if (superProcessExecution != null) {
      appendWhereClause(" hai.superProcessExecution = :superProcessExecution ", hql);
    }
    appendOrderByClause(hql);
    return hql.toString();
  }

  /**
   * Each null test here mirrors one in hql(), so every placeholder written there gets a value and
   * no name is bound that the text lacks.
   */
  protected void applyParameters(Query query) {
    if (dbid != null) {
      query.setParameter("dbid", dbid);
    }
    // Bound once although hql() uses it twice; a named parameter set once fills all its
    // occurrences.
    if (processInstanceId != null) {
      query.setParameter("processInstanceId", processInstanceId);
    }
    if (activityName != null) {
      query.setParameter("activityName", activityName);
    }
    if (executionId != null) {
      query.setParameter("executionId", executionId);
    }
    if (superProcessExecution != null) {
      query.setParameter("superProcessExecution", superProcessExecution);
    }
  }

  public List<HistoryActivityInstance> list() {
    return CollectionUtil.checkList(untypedList(), HistoryActivityInstance.class);
  }

  public HistoryActivityInstance uniqueResult() {
    return (HistoryActivityInstance) untypedUniqueResult();
  }
}
