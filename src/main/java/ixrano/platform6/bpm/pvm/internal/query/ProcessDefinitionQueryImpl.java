/*
 * Finds deployed process definitions by joining three deployment-property rows of the same
 * deployment and object name (its id, key and version) with the deployment row. Optional filters
 * on id, key and deployment narrow the match through named parameters, which applyParameters binds
 * under the same null checks hql() uses. In list mode each row is a map of deployment dbid and
 * object name, which list() resolves to a parsed definition. Count mode returns the number of
 * matching id rows and skips ordering.
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentImpl;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentProperty;
import ixrano.platform6.bpm.pvm.internal.repository.RepositoryCacheImpl;
import ixrano.platform6.bpm.pvm.internal.session.RepositorySession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

/**
 * Query over the deployed process definitions. The HQL selects, per matching definition, a map
 * with the keys deploymentDbid and objectName (from its deployment properties); list() turns each
 * into the parsed definition through the repository session (or the repository cache).
 */
public class ProcessDefinitionQueryImpl extends AbstractQuery {

  private static final long serialVersionUID = 1L;

  protected String processDefinitionId;
  protected String processDefinitionKey;
  protected String deploymentId;

  public ProcessDefinitionQueryImpl processDefinitionId(String processDefinitionId) {
    this.processDefinitionId = processDefinitionId;
    return this;
  }

  public ProcessDefinitionQueryImpl processDefinitionKey(String processDefinitionKey) {
    this.processDefinitionKey = processDefinitionKey;
    return this;
  }

  public ProcessDefinitionQueryImpl deploymentId(String deploymentId) {
    this.deploymentId = deploymentId;
    return this;
  }

  public String hql() {
    StringBuilder hql = new StringBuilder();
    hql.append("select ");
    if (count) {
      hql.append("count(idProperty) ");
    } else {
      // A map row rather than an entity, since list() looks each definition up by exactly these
      // two values.
      hql.append("new map(idProperty.deployment.dbid as deploymentDbid, idProperty.objectName as objectName) ");
    }
    hql.append("from ").append(DeploymentProperty.class.getName()).append(" as idProperty, ");
    hql.append(DeploymentProperty.class.getName()).append(" as keyProperty, ");
    hql.append(DeploymentProperty.class.getName()).append(" as versionProperty, ");
    hql.append(DeploymentImpl.class.getName()).append(" as deployment ");

    // Each property row carries one key; these four conditions pair the id row with the key and
    // version rows of the same object, so each definition yields one joined row.
    appendWhereClause(" idProperty.key = '" + DeploymentProperty.KEY_PROCESS_DEFINITION_ID + "' ", hql);
    appendWhereClause(" keyProperty.deployment = idProperty.deployment and keyProperty.objectName = idProperty.objectName"
        + " and keyProperty.key = '" + DeploymentProperty.KEY_PROCESS_DEFINITION_KEY + "' ", hql);
    appendWhereClause(" versionProperty.deployment = idProperty.deployment and versionProperty.objectName = idProperty.objectName"
        + " and versionProperty.key = '" + DeploymentProperty.KEY_PROCESS_DEFINITION_VERSION + "' ", hql);
    appendWhereClause(" deployment = idProperty.deployment ", hql);

    if (processDefinitionId != null) {
      appendWhereClause(" idProperty.stringValue = :processDefinitionId ", hql);
    }
    if (processDefinitionKey != null) {
      appendWhereClause(" keyProperty.stringValue = :processDefinitionKey ", hql);
    }
    if (deploymentId != null) {
      appendWhereClause(" deployment.dbid = :deploymentId ", hql);
    }
    if (!count) {
      // latest version first
      addOrderByClause("keyProperty.stringValue asc");
      // Versions sort descending inside each key: keys a (versions 1 and 2) and b (version 1) come
      // out as a/2, a/1, b/1.
      addOrderByClause("versionProperty.longValue desc");
    }
    appendOrderByClause(hql);
    // Drops the ordering once it is in the text, so a second hql() call adds the two clauses
    // afresh instead of after the ones already held.
    orderByClause = null;
    return hql.toString();
  }

  protected void applyParameters(Query query) {
    if (processDefinitionId != null) {
      query.setParameter("processDefinitionId", processDefinitionId);
    }
    if (processDefinitionKey != null) {
      query.setParameter("processDefinitionKey", processDefinitionKey);
    }
    if (deploymentId != null) {
      query.setParameter("deploymentId", deploymentId);
    }
  }

  /** the matching process definitions, latest version of each key first */
  public List<ProcessDefinition> list() {
    List<?> rows = untypedList();
    List<ProcessDefinition> processDefinitions = new ArrayList<ProcessDefinition>(rows.size());
    // Outside an environment there is no repository session, so definitions come from a new
    // repository cache instead.
    RepositorySession repositorySession = EnvironmentImpl.getCurrent() != null
        ? EnvironmentImpl.getCurrent().get(RepositorySession.class) : null;
    for (Object row : rows) {
      Map<?, ?> propertyMap = (Map<?, ?>) row;
      String deploymentDbid = propertyMap.get("deploymentDbid").toString();
      String objectName = (String) propertyMap.get("objectName");
      Object processDefinition = repositorySession != null ? repositorySession.getObject(deploymentDbid, objectName)
          : new RepositoryCacheImpl().getObject(deploymentDbid, objectName);
      // Rows whose definition can't be resolved are dropped, so the list can be shorter than the
      // count for the same filters.
      if (processDefinition != null) {
        processDefinitions.add((ProcessDefinition) processDefinition);
      }
    }
    return processDefinitions;
  }

  public ProcessDefinition uniqueResult() {
    List<ProcessDefinition> processDefinitions = list();
    // Returns the first of the ordered list and does not fail when several match; with no filter
    // that is the latest version of the alphabetically first key.
    return processDefinitions.isEmpty() ? null : processDefinitions.get(0);
  }
}
