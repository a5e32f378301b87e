/*
 * Builds and runs an HQL query over stored jobs, filtered by job class, process instance and
 * exception state. The builder methods only record settings and return the same object, so calls
 * chain; hql() turns them into text at query time, and applyParameters binds the one named
 * parameter that text may hold. The inherited count flag switches the select to count(job), and
 * page() sets the result window.
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.JobQuery;
import ixrano.platform6.bpm.api.job.Job;
import ixrano.platform6.bpm.pvm.internal.job.JobImpl;
import ixrano.platform6.bpm.pvm.internal.job.MessageImpl;
import ixrano.platform6.bpm.pvm.internal.job.TimerImpl;
import ixrano.platform6.bpm.pvm.internal.util.CollectionUtil;

import java.util.List;

import org.hibernate.Query;

/**
 * Query over the stored jobs (all, only timers or only messages).
 */
public class JobQueryImpl extends AbstractQuery implements JobQuery {

  private static final long serialVersionUID = 1L;

  /**
   * The entity class named in the from clause; timers() and messages() narrow it, and the last of
   * them called wins.
   */
  protected Class<?> type = JobImpl.class;
  protected String processInstanceId;
  /**
   * Three states: null leaves jobs unfiltered, TRUE keeps only jobs with an exception, FALSE only
   * those without one.
   */
  protected Boolean withException;

  public JobQuery timers() {
    this.type = TimerImpl.class;
    return this;
  }

  public JobQuery messages() {
    this.type = MessageImpl.class;
    return this;
  }

  public JobQuery processInstanceId(String processInstanceId) {
    this.processInstanceId = processInstanceId;
    return this;
  }

  public JobQuery exception(boolean withException) {
    this.withException = Boolean.valueOf(withException);
    return this;
  }

  public JobQuery orderAsc(String property) {
    // The property passes checkProperty before it is pasted into the order clause behind the alias
    // job.
    addOrderByClause("job." + checkProperty(property) + " asc");
    return this;
  }

  public JobQuery orderDesc(String property) {
    addOrderByClause("job." + checkProperty(property) + " desc");
    return this;
  }

  public JobQuery page(int firstResult, int maxResults) {
    this.page = new Page(firstResult, maxResults);
    return this;
  }

  public String hql() {
    StringBuilder hql = new StringBuilder();
    hql.append("select ");
    hql.append(count ? "count(job) " : "job ");
    hql.append("from ").append(type.getName()).append(" as job ");
    if (processInstanceId != null) {
      appendWhereClause(" job.processInstance.id = :processInstanceId ", hql);
    }
    if (Boolean.TRUE.equals(withException)) {
      appendWhereClause(" job.exception is not null ", hql);
    } else if (Boolean.FALSE.equals(withException)) {
      appendWhereClause(" job.exception is null ", hql);
    }
    appendOrderByClause(hql);
    return hql.toString();
  }

  protected void applyParameters(Query query) {
    if (processInstanceId != null) {
      query.setParameter("processInstanceId", processInstanceId);
    }
  }

  public List<Job> list() {
    return CollectionUtil.checkList(untypedList(), Job.class);
  }

  public Job uniqueResult() {
    return (Job) untypedUniqueResult();
  }
}
