/*
 * Writes and deletes deployments with their resources, properties and access rows, and finds
 * process definitions by id, key or deployment through BPM_DEPLOYPROP rows. Each of those lookups
 * ends in getObject, which reads the repository cache and, on a miss, reloads the whole deployment
 * through ProcessDeployer.load, refilling the cache. The DbSession, cache and deployer are
 * resolved lazily on first use, from the constructor arguments, the current environment or new
 * instances. Suspend, resume and delete cascade to process instances and then evict the deployment
 * from the cache.
 */
package ixrano.platform6.bpm.pvm.internal.repository;

import ixrano.platform6.bpm.api.Deployment;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.lob.Lob;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.query.ProcessDefinitionQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.session.DbSessionImpl;
import ixrano.platform6.bpm.pvm.internal.session.RepositorySession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * The repository session of one command: stores deployments (through the {@link ProcessDeployer})
 * and hands out the deployed process definitions, from the repository cache or parsed again from
 * the stored resources.
 */
public class RepositorySessionImpl implements RepositorySession {

  /**
   * Matched against the execution's state to decide which instances to suspend or resume.
   */
  private static final String STATE_SUSPENDED = "suspended";

  protected DbSession dbSession;
  protected RepositoryCache repositoryCache;
  /**
   * Created on first use and bound to this session.
   */
  protected Deployer deployer;

  /** a repository session over the DbSession and RepositoryCache of the current environment */
  public RepositorySessionImpl() {
  }

  public RepositorySessionImpl(DbSession dbSession, RepositoryCache repositoryCache) {
    this.dbSession = dbSession;
    this.repositoryCache = repositoryCache;
  }

  protected DbSession getDbSession() {
    // Resolved once and then kept: the constructor's DbSession, else the environment's, else a new
    // DbSessionImpl.
    if (dbSession == null) {
      EnvironmentImpl environment = EnvironmentImpl.getCurrent();
      if (environment != null) {
        dbSession = environment.get(DbSession.class);
      }
      if (dbSession == null) {
        dbSession = new DbSessionImpl();
      }
    }
    return dbSession;
  }

  protected RepositoryCache getRepositoryCache() {
    // Same order as getDbSession; a new RepositoryCacheImpl still reads the same static maps as
    // every other instance.
    if (repositoryCache == null) {
      EnvironmentImpl environment = EnvironmentImpl.getCurrent();
      if (environment != null) {
        repositoryCache = environment.get(RepositoryCache.class);
      }
      if (repositoryCache == null) {
        repositoryCache = new RepositoryCacheImpl();
      }
    }
    return repositoryCache;
  }

  protected Deployer getDeployer() {
    if (deployer == null) {
      deployer = new ProcessDeployer(this);
    }
    return deployer;
  }

  protected Session getSession() {
    return getDbSession().getSession();
  }

  // deployments /////////////////////////////////////////////////////////////////////////////

  public String deploy(DeploymentImpl deployment) {
    // Fills defaults only where unset: a fresh id, the current time (0 counts as unset) and the
    // active state, all of which ProcessDeployer then reads.
    if (deployment.getDbid() == null) {
      deployment.setDbid(ComUtil.getId());
    }
    if (deployment.getTimestamp() == 0) {
      deployment.setTimestamp(System.currentTimeMillis());
    }
    if (deployment.getState() == null) {
      deployment.setState(Deployment.STATE_ACTIVE);
    }
    // The deployment row is saved before the deployer runs, since properties and resources refer
    // to its dbid.
    getDbSession().save(deployment);
    getDeployer().deploy(deployment);
    final String deploymentId = deployment.getDbid();
    final RepositoryCache cache = getRepositoryCache();
    // the cached objects are only valid if the deployment is committed
    if (TransactionSynchronizationManager.isSynchronizationActive()) {
      TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
        public void afterCompletion(int status) {
          if (status != STATUS_COMMITTED) {
            cache.remove(deploymentId);
          }
        }
      });
    }
    return deploymentId;
  }

  public DeploymentImpl getDeployment(String deploymentId) {
    if (deploymentId == null) {
      return null;
    }
    return getDbSession().get(DeploymentImpl.class, deploymentId);
  }

  public void deleteDeployment(String deploymentId) {
    DeploymentImpl deployment = getDeployment(deploymentId);
    if (deployment == null) {
      return;
    }
    DbSession db = getDbSession();
    // Deletes instances and history of each definition first, then properties, resources, access
    // rows and the deployment row; the cache is evicted last.
    for (String processDefinitionId : deployment.getProcessDefinitionIds()) {
      for (String processInstanceId : db.findProcessInstanceIds(processDefinitionId)) {
        db.deleteProcessInstance(processInstanceId, true, true);
      }
      db.deleteProcessDefinitionHistory(processDefinitionId);
    }
    Session session = getSession();
    for (DeploymentProperty property : deployment.getObjectProperties()) {
      session.delete(property);
    }
    List<?> lobs = session.createQuery("from " + Lob.class.getName() + " where deploymentDbid = :deploymentId")
        .setParameter("deploymentId", deploymentId).list();
    for (Object lob : lobs) {
      session.delete(lob);
    }
    List<?> accesses = session.createQuery("from " + DeploymentAccess.class.getName() + " where deployment = :deploymentId")
        .setParameter("deploymentId", deploymentId).list();
    for (Object access : accesses) {
      session.delete(access);
    }
    session.delete(deployment);
    getRepositoryCache().remove(deploymentId);
  }

  /** the stored resources (BPM_LOB rows) of the deployment */
  public List<Lob> findResources(String deploymentId) {
    // Ordered by name, so resources load in a stable order, and the last XML resource in that
    // order is the one whose bytes stay cached.
    @SuppressWarnings("unchecked")
    List<Lob> lobs = getSession().createQuery("from " + Lob.class.getName() + " where deploymentDbid = :deploymentId order by name")
        .setParameter("deploymentId", deploymentId).list();
    return lobs;
  }

  /**
   * Parses the deployment's stored resources again and caches the objects, the XML and the picture;
   * returns the deployment or null if there is none with this id.
   */
  public DeploymentImpl loadDeployment(String deploymentId) {
    DeploymentImpl deployment = getDeployment(deploymentId);
    if (deployment == null) {
      return null;
    }
    // Resources are put into the deployment's map by name before load, which reads them from
    // there.
    for (Lob lob : findResources(deploymentId)) {
      deployment.getResources().put(lob.getName(), lob);
    }
    ((ProcessDeployer) getDeployer()).load(deployment);
    return deployment;
  }

  /** suspends the deployment and every process instance of its process definitions */
  public void cascadeDeploymentSuspend(DeploymentImpl deployment) {
    // Only instances not yet suspended are suspended. Eviction makes the next lookup re-parse, and
    // configure then marks the definitions suspended.
    deployment.setState(Deployment.STATE_SUSPENDED);
    getDbSession().update(deployment);
    for (String processDefinitionId : deployment.getProcessDefinitionIds()) {
      for (String processInstanceId : getDbSession().findProcessInstanceIds(processDefinitionId)) {
        ExecutionImpl processInstance = (ExecutionImpl) getDbSession().findProcessInstanceByIdIgnoreSuspended(processInstanceId);
        if (processInstance != null && !STATE_SUSPENDED.equals(processInstance.getState())) {
          processInstance.suspend();
        }
      }
    }
    getRepositoryCache().remove(deployment.getDbid());
  }

  /** resumes the deployment and every suspended process instance of its process definitions */
  public void cascadeDeploymentResume(DeploymentImpl deployment) {
    // Only suspended instances are resumed; eviction lets the re-parsed definitions pick up the
    // active state.
    deployment.setState(Deployment.STATE_ACTIVE);
    getDbSession().update(deployment);
    for (String processDefinitionId : deployment.getProcessDefinitionIds()) {
      for (String processInstanceId : getDbSession().findProcessInstanceIds(processDefinitionId)) {
        ExecutionImpl processInstance = (ExecutionImpl) getDbSession().findProcessInstanceByIdIgnoreSuspended(processInstanceId);
        if (processInstance != null && STATE_SUSPENDED.equals(processInstance.getState())) {
          processInstance.resume();
        }
      }
    }
    getRepositoryCache().remove(deployment.getDbid());
  }

  // objects /////////////////////////////////////////////////////////////////////////////////

  public ProcessDefinitionQueryImpl createProcessDefinitionQuery() {
    return new ProcessDefinitionQueryImpl();
  }

  public DeploymentProperty findDeploymentPropertyByProcessDefinitionId(String processDefinitionId) {
    // setMaxResults(1) means that if several rows carry the same id, only one is returned.
    if (processDefinitionId == null) {
      return null;
    }
    List<?> properties = getSession()
        .createQuery("select p from " + DeploymentProperty.class.getName() + " p where p.key = :key and p.stringValue = :value")
        .setParameter("key", DeploymentProperty.KEY_PROCESS_DEFINITION_ID)
        .setParameter("value", processDefinitionId)
        .setMaxResults(1)
        .list();
    return properties.isEmpty() ? null : (DeploymentProperty) properties.get(0);
  }

  public Object getObject(String deploymentId, String objectName) {
    // A cache miss reloads and re-parses the whole deployment, not just this object; the result is
    // null if the deployment does not exist.
    if (deploymentId == null) {
      return null;
    }
    Object object = getRepositoryCache().get(deploymentId, objectName);
    if (object != null) {
      return object;
    }
    DeploymentImpl deployment = loadDeployment(deploymentId);
    if (deployment == null) {
      return null;
    }
    return deployment.getObject(objectName);
  }

  public Map<String, Object> getObjectForNew(String deploymentId, String objectName) {
    // Collects the object's properties into a map by property key, plus deploymentDbid and
    // objectName, with long values taking precedence over strings. For example, pdid, pdkey and
    // pdname give strings and pdversion a Long; no rows gives null.
    List<?> properties = getSession()
        .createQuery("select p from " + DeploymentProperty.class.getName() + " p where p.deployment.dbid = :deploymentId and p.objectName = :objectName")
        .setParameter("deploymentId", deploymentId)
        .setParameter("objectName", objectName)
        .list();
    if (properties.isEmpty()) {
      return null;
    }
    Map<String, Object> propertyMap = new HashMap<String, Object>();
    propertyMap.put("deploymentDbid", deploymentId);
    propertyMap.put("objectName", objectName);
    for (Object element : properties) {
      DeploymentProperty property = (DeploymentProperty) element;
      propertyMap.put(property.getKey(), property.getLongValue() != null ? property.getLongValue() : property.getStringValue());
    }
    return propertyMap;
  }

  public ProcessDefinition findProcessDefinitionById(String processDefinitionId) {
    DeploymentProperty property = findDeploymentPropertyByProcessDefinitionId(processDefinitionId);
    if (property == null) {
      return null;
    }
    return (ProcessDefinition) getObject(property.getDeployment().getDbid(), property.getObjectName());
  }

  public ProcessDefinition findProcessDefinitionByKey(String processDefinitionKey) {
    if (processDefinitionKey == null) {
      return null;
    }
    // Joins pdkey to pdversion of the same object and orders by version descending, so the first
    // row is the latest; versions 1, 2 and 3 of a key give the version 3 row.
    List<?> rows = getSession()
        .createQuery("select k.deployment.dbid, k.objectName from " + DeploymentProperty.class.getName() + " k, "
            + DeploymentProperty.class.getName() + " v where k.key = :keyKey and k.stringValue = :key"
            + " and v.deployment = k.deployment and v.objectName = k.objectName and v.key = :versionKey"
            + " order by v.longValue desc")
        .setParameter("keyKey", DeploymentProperty.KEY_PROCESS_DEFINITION_KEY)
        .setParameter("key", processDefinitionKey)
        .setParameter("versionKey", DeploymentProperty.KEY_PROCESS_DEFINITION_VERSION)
        .setMaxResults(1)
        .list();
    if (rows.isEmpty()) {
      return null;
    }
    Object[] row = (Object[]) rows.get(0);
    return (ProcessDefinition) getObject((String) row[0], (String) row[1]);
  }

  public ProcessDefinition findProcessDefinitionByDeploymentId(String deploymentId) {
    if (deploymentId == null) {
      return null;
    }
    // Takes the object name of one pdid row; with several definitions in the deployment, which row
    // comes back depends on the database.
    List<?> names = getSession()
        .createQuery("select p.objectName from " + DeploymentProperty.class.getName() + " p where p.deployment.dbid = :deploymentId and p.key = :key")
        .setParameter("deploymentId", deploymentId)
        .setParameter("key", DeploymentProperty.KEY_PROCESS_DEFINITION_ID)
        .setMaxResults(1)
        .list();
    if (names.isEmpty()) {
      return null;
    }
    return (ProcessDefinition) getObject(deploymentId, (String) names.get(0));
  }
}
