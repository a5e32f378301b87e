/*
 * Keeps parsed process definitions and resource bytes in memory per deployment, plus an index from
 * definition id to deployment and the deployment class loaders. set fills the per-deployment map
 * and, for definitions, the index; remove drops a deployment from all three maps. Lookups check
 * the maps first and, on a miss, run a RepositoryWork through withRepositorySession. That work
 * calls the repository session, whose loadDeployment and getObject refill this cache through
 * ProcessDeployer before the value is read back.
 */
package ixrano.platform6.bpm.pvm.internal.repository;

import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.session.DbSessionImpl;
import ixrano.platform6.bpm.pvm.internal.session.RepositorySession;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The cache of deployed objects: per deployment id, the parsed process definitions (under their
 * object name) and the process XML and picture bytes (under {@link #KEY_XML} and {@link #KEY_PNG}).
 * All instances share one store, so the cache the engine configuration creates and the Spring bean
 * are the same cache. A lookup of something not cached loads the deployment from the database,
 * in the current command's session or, outside any command, in a read-only transaction.
 */
@Component("repositoryCache")
public class RepositoryCacheImpl implements RepositoryCache {

  public static final String KEY_XML = "repository.cache.xml";
  public static final String KEY_PNG = "repository.cache.png";

  /** deployment id -> (cache key -> object) */
  private static final ConcurrentHashMap<String, Map<String, Object>> DEPLOYMENTS = new ConcurrentHashMap<String, Map<String, Object>>();
  /** process definition id -> deployment id */
  private static final Map<String, String> DEPLOYMENT_IDS = new ConcurrentHashMap<String, String>();
  /** deployment id -> (target class loader -> deployment class loader) */
  private static final ConcurrentHashMap<String, Map<ClassLoader, DeploymentClassLoader>> CLASS_LOADERS =
      new ConcurrentHashMap<String, Map<ClassLoader, DeploymentClassLoader>>();

  public Object get(String deploymentId, String cacheKey) {
    // A null deployment id or key gives null, since ConcurrentHashMap rejects null keys.
    if (deploymentId == null || cacheKey == null) {
      return null;
    }
    Map<String, Object> objects = DEPLOYMENTS.get(deploymentId);
    return objects == null ? null : objects.get(cacheKey);
  }

  public void set(String deploymentId, String cacheKey, Object object) {
    // putIfAbsent settles a race between two threads creating the same inner map: the loser adopts
    // the winner's map, so no entry is lost.
    Map<String, Object> objects = DEPLOYMENTS.get(deploymentId);
    if (objects == null) {
      objects = new ConcurrentHashMap<String, Object>();
      Map<String, Object> existing = DEPLOYMENTS.putIfAbsent(deploymentId, objects);
      if (existing != null) {
        objects = existing;
      }
    }
    // A null object removes the key, since ConcurrentHashMap does not accept null values.
    if (object == null) {
      objects.remove(cacheKey);
    } else {
      objects.put(cacheKey, object);
    }
    // Only definitions with an id are indexed; remove later scans this index by value.
    if (object instanceof ProcessDefinition && ((ProcessDefinition) object).getId() != null) {
      DEPLOYMENT_IDS.put(((ProcessDefinition) object).getId(), deploymentId);
    }
  }

  public void remove(String deploymentId) {
    if (deploymentId == null) {
      return;
    }
    DEPLOYMENTS.remove(deploymentId);
    CLASS_LOADERS.remove(deploymentId);
    // Scans every indexed definition id and drops those that point to the removed deployment.
    Iterator<Map.Entry<String, String>> iterator = DEPLOYMENT_IDS.entrySet().iterator();
    while (iterator.hasNext()) {
      if (deploymentId.equals(iterator.next().getValue())) {
        iterator.remove();
      }
    }
  }

  public void clear() {
    // The maps are static, so this empties the cache for every instance at once.
    DEPLOYMENTS.clear();
    DEPLOYMENT_IDS.clear();
    CLASS_LOADERS.clear();
  }

  /** the process definition with this id (same as {@link #getProcessDefinitionByPdId}) */
  public ProcessDefinition get(String processDefinitionId) {
    return getProcessDefinitionByPdId(processDefinitionId);
  }

  /** the picture of the deployment with this id (or of the latest deployment of this process key) */
  public ByteArrayOutputStream getPng(String deploymentIdOrKey) {
    return stream(getBytes(deploymentIdOrKey, KEY_PNG));
  }

  /** the process XML of the deployment with this id (or of the latest deployment of this process key) */
  public ByteArrayOutputStream getXml(String deploymentIdOrKey) {
    return stream(getBytes(deploymentIdOrKey, KEY_XML));
  }

  private byte[] getBytes(final String deploymentIdOrKey, final String cacheKey) {
    if (deploymentIdOrKey == null) {
      return null;
    }
    // The argument is tried as a deployment id in the cache first. On a miss, if no deployment has
    // that id, it is taken as a process key, and the latest definition of that key gives the
    // deployment.
    byte[] bytes = (byte[]) get(deploymentIdOrKey, cacheKey);
    if (bytes != null) {
      return bytes;
    }
    return withRepositorySession(new RepositoryWork<byte[]>() {
      public byte[] doWork(RepositorySessionImpl repositorySession) {
        String deploymentId = deploymentIdOrKey;
        if (repositorySession.getDeployment(deploymentId) == null) {
          ProcessDefinition processDefinition = repositorySession.findProcessDefinitionByKey(deploymentIdOrKey);
          if (processDefinition == null) {
            return null;
          }
          deploymentId = processDefinition.getDeploymentId();
        }
        // Loading parses and caches the deployment, then the bytes are read back from the cache; a
        // deployment without such a resource yields null.
        repositorySession.loadDeployment(deploymentId);
        return (byte[]) get(deploymentId, cacheKey);
      }
    });
  }

  private static ByteArrayOutputStream stream(byte[] bytes) {
    // Copies the bytes into a new stream sized to fit; null stays null.
    if (bytes == null) {
      return null;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length);
    out.write(bytes, 0, bytes.length);
    return out;
  }

  public ProcessDefinition getProcessDefinitionByDeploymentId(final String deploymentId) {
    if (deploymentId == null) {
      return null;
    }
    // The cached definition comes first; the fallback reads one pdid row of the deployment from
    // the database.
    ProcessDefinition processDefinition = firstProcessDefinition(deploymentId);
    if (processDefinition != null) {
      return processDefinition;
    }
    return withRepositorySession(new RepositoryWork<ProcessDefinition>() {
      public ProcessDefinition doWork(RepositorySessionImpl repositorySession) {
        return repositorySession.findProcessDefinitionByDeploymentId(deploymentId);
      }
    });
  }

  /** the first process definition cached for the deployment, or null */
  ProcessDefinition firstProcessDefinition(String deploymentId) {
    // Map iteration order is not defined, so with several definitions cached, the one returned is
    // whichever the map yields first.
    Map<String, Object> objects = DEPLOYMENTS.get(deploymentId);
    if (objects != null) {
      for (Object object : objects.values()) {
        if (object instanceof ProcessDefinition) {
          return (ProcessDefinition) object;
        }
      }
    }
    return null;
  }

  public Set<String> getCachedDeploymentIds() {
    // A snapshot copy, so later cache changes do not show in the returned set.
    return Collections.unmodifiableSet(new HashSet<String>(DEPLOYMENTS.keySet()));
  }

  public String getDeployIdByPdId(final String processDefinitionId) {
    if (processDefinitionId == null) {
      return null;
    }
    // An index hit needs no database access; a miss reads the pdid property row, which does not
    // fill the cache.
    String deploymentId = DEPLOYMENT_IDS.get(processDefinitionId);
    if (deploymentId != null) {
      return deploymentId;
    }
    return withRepositorySession(new RepositoryWork<String>() {
      public String doWork(RepositorySessionImpl repositorySession) {
        DeploymentProperty property = repositorySession.findDeploymentPropertyByProcessDefinitionId(processDefinitionId);
        return property == null ? null : property.getDeployment().getDbid();
      }
    });
  }

  public ProcessDefinition getProcessDefinitionByPdId(final String processDefinitionId) {
    if (processDefinitionId == null) {
      return null;
    }
    // The index narrows the search to one deployment, whose objects are scanned for a matching id.
    // If that map is gone or holds no match, the lookup falls through to the database.
    String deploymentId = DEPLOYMENT_IDS.get(processDefinitionId);
    if (deploymentId != null) {
      Map<String, Object> objects = DEPLOYMENTS.get(deploymentId);
      if (objects != null) {
        for (Object object : objects.values()) {
          if (object instanceof ProcessDefinition && processDefinitionId.equals(((ProcessDefinition) object).getId())) {
            return (ProcessDefinition) object;
          }
        }
      }
    }
    return withRepositorySession(new RepositoryWork<ProcessDefinition>() {
      public ProcessDefinition doWork(RepositorySessionImpl repositorySession) {
        return repositorySession.findProcessDefinitionById(processDefinitionId);
      }
    });
  }

  /**
   * The deployed object of that name in the deployment, loading the deployment when it is not
   * cached.
   */
  public Object getObject(final String deploymentId, final String objectName) {
    // get answers null for a null id or name, which leads to the database fallback.
    Object object = get(deploymentId, objectName);
    if (object != null) {
      return object;
    }
    return withRepositorySession(new RepositoryWork<Object>() {
      public Object doWork(RepositorySessionImpl repositorySession) {
        return repositorySession.getObject(deploymentId, objectName);
      }
    });
  }

  public DeploymentClassLoader getDeploymentClassLoader(String deploymentId, ClassLoader targetCl) {
    // Loaders are kept per target class loader, so one deployment can hold a different loader for
    // each.
    Map<ClassLoader, DeploymentClassLoader> classLoaders = CLASS_LOADERS.get(deploymentId);
    return classLoaders == null ? null : classLoaders.get(targetCl);
  }

  public void setDeploymentClassLoader(String deploymentId, ClassLoader targetCl, DeploymentClassLoader dcl) {
    Map<ClassLoader, DeploymentClassLoader> classLoaders = CLASS_LOADERS.get(deploymentId);
    if (classLoaders == null) {
      classLoaders = new ConcurrentHashMap<ClassLoader, DeploymentClassLoader>();
      Map<ClassLoader, DeploymentClassLoader> existing =
          CLASS_LOADERS.putIfAbsent(deploymentId, classLoaders);
      if (existing != null) {
        classLoaders = existing;
      }
    }
    classLoaders.put(targetCl, dcl);
  }

  // loading ////////////////////////////////////////////////////////////////////////////////

  /** work done with a repository session */
  interface RepositoryWork<T> {
    /**
     * Lets each lookup share one session-resolving path while supplying only its own query.
     */
    T doWork(RepositorySessionImpl repositorySession);
  }

  /**
   * Runs the work with the repository session of the current command, or, outside any command, with
   * one over a read-only transaction of its own.
   */
  <T> T withRepositorySession(final RepositoryWork<T> work) {
    // Inside a command, the command's repository session is reused; if the environment has only a
    // DbSession, a new repository session over it and this cache is used.
    EnvironmentImpl environment = EnvironmentImpl.getCurrent();
    if (environment != null) {
      RepositorySession repositorySession = environment.get(RepositorySession.class);
      if (repositorySession instanceof RepositorySessionImpl) {
        return work.doWork((RepositorySessionImpl) repositorySession);
      }
      DbSession dbSession = environment.get(DbSession.class);
      if (dbSession != null) {
        return work.doWork(new RepositorySessionImpl(dbSession, this));
      }
    }
    // Outside any environment, Spring supplies the session factory and transaction manager.
    // PROPAGATION_REQUIRED joins a running transaction or starts a read-only one, and
    // getCurrentSession binds to that transaction.
    final SessionFactory sessionFactory = SpringHelper.getBean(SessionFactory.class);
    PlatformTransactionManager transactionManager = SpringHelper.getBean("transactionManager");
    TransactionTemplate template = new TransactionTemplate(transactionManager);
    template.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
    template.setReadOnly(true);
    return template.execute(new TransactionCallback<T>() {
      public T doInTransaction(TransactionStatus status) {
        DbSessionImpl dbSession = new DbSessionImpl(sessionFactory.getCurrentSession());
        return work.doWork(new RepositorySessionImpl(dbSession, RepositoryCacheImpl.this));
      }
    });
  }
}
