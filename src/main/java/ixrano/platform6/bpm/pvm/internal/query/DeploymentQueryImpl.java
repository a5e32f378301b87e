/*
 * Builds an HQL select over deployments and binds its values. The fluent setters record filters,
 * order and page on this object. hql() turns each set filter into a where condition, and
 * applyParameters binds a value for each placeholder that hql() wrote. The inherited count flag
 * switches the select between the entities and their count. list() and uniqueResult() run the
 * query through the inherited untyped methods and type the results.
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.Deployment;
import ixrano.platform6.bpm.api.DeploymentQuery;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentImpl;
import ixrano.platform6.bpm.pvm.internal.util.CollectionUtil;

import java.util.List;

import org.hibernate.Query;

/**
 * Query over the deployments (DeploymentImpl).
 */
public class DeploymentQueryImpl extends AbstractQuery implements DeploymentQuery {

  private static final long serialVersionUID = 1L;

  protected String deploymentId;
  /**
   * Three states: null leaves suspension unfiltered, TRUE keeps only suspended deployments, and
   * FALSE keeps all others.
   */
  protected Boolean suspended;

  public DeploymentQuery deploymentId(String deploymentId) {
    this.deploymentId = deploymentId;
    return this;
  }

  public DeploymentQuery suspended() {
    this.suspended = Boolean.TRUE;
    return this;
  }

  public DeploymentQuery notSuspended() {
    this.suspended = Boolean.FALSE;
    return this;
  }

  public DeploymentQuery orderAsc(String property) {
    // The property passes through checkProperty before it is joined after "deployment." in the
    // order text.
    addOrderByClause("deployment." + checkProperty(property) + " asc");
    return this;
  }

  public DeploymentQuery orderDesc(String property) {
    addOrderByClause("deployment." + checkProperty(property) + " desc");
    return this;
  }

  public DeploymentQuery page(int firstResult, int maxResults) {
    this.page = new Page(firstResult, maxResults);
    return this;
  }

  public String hql() {
    StringBuilder hql = new StringBuilder();
    hql.append("select ");
    hql.append(count ? "count(deployment) " : "deployment ");
    hql.append("from ").append(DeploymentImpl.class.getName()).append(" as deployment ");
    if (deploymentId != null) {
      appendWhereClause(" deployment.dbid = :deploymentId ", hql);
    }
    if (Boolean.TRUE.equals(suspended)) {
      appendWhereClause(" deployment.state = :suspendedState ", hql);
    } else if (Boolean.FALSE.equals(suspended)) {
      // A deployment with no state counts as not suspended, so the null test keeps it; "<>" alone
      // would drop it, because a comparison with null is never true.
      appendWhereClause(" (deployment.state is null or deployment.state <> :suspendedState) ", hql);
    }
    appendOrderByClause(hql);
    return hql.toString();
  }

  protected void applyParameters(Query query) {
    if (deploymentId != null) {
      query.setParameter("deploymentId", deploymentId);
    }
    // Both suspended branches of hql() use :suspendedState, so one non-null test binds it for
    // either; the tests here must stay in step with those in hql().
    if (suspended != null) {
      query.setParameter("suspendedState", Deployment.STATE_SUSPENDED);
    }
  }

  public List<Deployment> list() {
    return CollectionUtil.checkList(untypedList(), Deployment.class);
  }

  public Deployment uniqueResult() {
    return (Deployment) untypedUniqueResult();
  }
}
