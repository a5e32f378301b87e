/*
 * Turns the resources of a deployment into versioned process definitions, and later rebuilds them.
 * deploy runs once for a deployment row that is already saved: it parses each XML resource,
 * numbers it after the highest stored version of its key, records the properties and sub-process
 * links, and saves the resources and properties. load rebuilds the same definitions from stored
 * resources and properties without writing anything. updateResource replaces a resource's bytes
 * and evicts the deployment, so the next lookup goes through load. All of them use the owning
 * repository session for the Hibernate session and the cache.
 */
package ixrano.platform6.bpm.pvm.internal.repository;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.Deployment;
import ixrano.platform6.bpm.api.ProcessDef;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.SubModel;
import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.lob.Lob;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.moudle.ProcessDefImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;

/**
 * Deploys process resources: each resource holding process XML is parsed by the JpdlParser into a
 * ProcessDefinitionImpl, which gets the next version of its key (id = key-version). The deployer
 * stores the resources (BPM_LOB, named by the process key), the deployment properties
 * (BPM_DEPLOYPROP: pdid, pdkey, pdname, pdversion, object name = process name) and the sub-process
 * relations (BPM_PROCESSDEF_REL), and caches the definitions with the XML and the picture.
 */
public class ProcessDeployer implements Deployer {

  /**
   * The owning session gives both the Hibernate session and the repository cache.
   */
  protected RepositorySessionImpl repositorySession;

  public ProcessDeployer(RepositorySessionImpl repositorySession) {
    this.repositorySession = repositorySession;
  }

  protected Session getSession() {
    return repositorySession.getSession();
  }

  /** stores and parses the resources of a new deployment (already saved) */
  public void deploy(DeploymentImpl deployment) {
    Session session = getSession();
    // One timestamp is shared by every definition of this deployment.
    Date deploymentTime = new Date(deployment.getTimestamp());
    for (Lob lob : deployment.getResources().values()) {
      // Links the resource row to its deployment; the row itself is saved at the end of this loop
      // pass.
      lob.setDeploymentDbid(deployment.getDbid());
      byte[] xml = lob.getXmlBytes();
      // Resources without XML, such as a picture alone, are not parsed; only their bytes are
      // cached.
      if (xml != null) {
        ProcessDefinitionImpl processDefinition = parse(xml, lob.getName());
        String key = processDefinition.getKey();
        // A process without a key takes the resource name as its key; for example, resource
        // "leave" gives key "leave".
        if (key == null || key.length() == 0) {
          key = lob.getName();
          processDefinition.setKey(key);
        }
        String objectName = processDefinition.getName();
        // The name falls back to the key. This name groups the four properties and is also the
        // cache key of the definition.
        if (objectName == null || objectName.length() == 0) {
          objectName = key;
        }
        // Example: if key "leave" has versions 1 and 2 stored, findLatestVersion returns 2, giving
        // version 3 and id "leave-3".
        int version = findLatestVersion(key) + 1;
        String processDefinitionId = key + "-" + version;
        // The resource is renamed to the key, so load later finds the resource under the same name
        // it would use to fill a missing key.
        lob.setName(key);

        // Writes four properties per definition: id, key and name as strings, and version as a
        // long. findLatestVersion and findProcessDefinitionByKey join the key row to the version
        // row by deployment and object name.
        deployment.addObjectProperty(objectName, DeploymentProperty.KEY_PROCESS_DEFINITION_ID, processDefinitionId, null);
        deployment.addObjectProperty(objectName, DeploymentProperty.KEY_PROCESS_DEFINITION_KEY, key, null);
        deployment.addObjectProperty(objectName, DeploymentProperty.KEY_PROCESS_DEFINITION_NAME, objectName, null);
        deployment.addObjectProperty(objectName, DeploymentProperty.KEY_PROCESS_DEFINITION_VERSION, null, Long.valueOf(version));

        processDefinition.setId(processDefinitionId);
        processDefinition.setVersion(version);
        // configure looks up isUflow by key, so the key must already be final here.
        configure(processDefinition, deployment, deploymentTime);
        deployment.addObject(objectName, processDefinition);
        // Replaces the relation rows of this key, so the latest deployment decides the sub-process
        // links.
        saveSubProcessRelations(processDefinition);
        cache(deployment, objectName, processDefinition, lob);
      } else {
        cache(deployment, null, null, lob);
      }
      // The resource is saved after the rename, so its stored name is the process key.
      session.save(lob);
    }
    // Properties are saved only after all resources are handled, so every property added in the
    // loop is written here in one pass.
    for (DeploymentProperty property : deployment.getObjectProperties()) {
      session.save(property);
    }
    ProcessDef processDef = deployment.getProcessDef();
    // Only a ProcessDef that is already stored (dbid set) is pointed at the new deployment. A bulk
    // HQL update bypasses objects already held in memory, so the in-memory object is updated by
    // hand as well.
    if (processDef instanceof ProcessDefImpl && processDef.getDbid() != null) {
      session.createQuery("update " + ProcessDefImpl.class.getName()
          + " set deploymentId = :deploymentId, deployer = :deployer where dbid = :dbid")
          .setParameter("deploymentId", deployment.getDbid())
          .setParameter("deployer", deployment.getDeployer())
          .setParameter("dbid", processDef.getDbid())
          .executeUpdate();
      processDef.setDeploymentId(deployment.getDbid());
    }
  }

  /**
   * Parses the stored resources of a deployment again (its properties are loaded) and caches the
   * definitions, the XML and the picture.
   */
  public void load(DeploymentImpl deployment) {
    // Nothing is written here; the id and version come from the properties stored at deploy time.
    Date deploymentTime = new Date(deployment.getTimestamp());
    for (Lob lob : deployment.getResources().values()) {
      byte[] xml = lob.getXmlBytes();
      if (xml == null) {
        cache(deployment, null, null, lob);
        continue;
      }
      ProcessDefinitionImpl processDefinition = parse(xml, lob.getName());
      // the pdid property of the object with the parsed name, else the deployment's first one
      DeploymentProperty idProperty = null;
      // Picks a pdid row: the first one seen, replaced by any whose object name equals the parsed
      // name. For example, rows for "A" then "B" with parsed name "B" give the "B" row.
      for (DeploymentProperty property : deployment.getObjectProperties()) {
        if (DeploymentProperty.KEY_PROCESS_DEFINITION_ID.equals(property.getKey())) {
          boolean sameName = property.getObjectName() != null && property.getObjectName().equals(processDefinition.getName());
          if (idProperty == null || sameName) {
            idProperty = property;
          }
        }
      }
      String objectName = idProperty == null ? null : idProperty.getObjectName();
      String processDefinitionId = idProperty == null ? null : idProperty.getStringValue();
      Long version = null;
      // Takes the version of the same object. With no object name, any version row matches, and
      // the last one seen is kept.
      for (DeploymentProperty property : deployment.getObjectProperties()) {
        if (DeploymentProperty.KEY_PROCESS_DEFINITION_VERSION.equals(property.getKey())
            && (objectName == null || objectName.equals(property.getObjectName()))) {
          version = property.getLongValue();
        }
      }
      // Checked only after the scan, so a deployment with no pdid rows fails on its first XML
      // resource.
      if (processDefinitionId == null) {
        throw new BpmException("deployment " + deployment.getDbid() + " has no process definition id for resource " + lob.getName());
      }
      // Same fallback as in deploy; for deployed resources, the resource name already equals the
      // key.
      if (processDefinition.getKey() == null || processDefinition.getKey().length() == 0) {
        processDefinition.setKey(lob.getName());
      }
      processDefinition.setId(processDefinitionId);
      // Without a pdversion row for the object, the version stays as parsed.
      if (version != null) {
        processDefinition.setVersion(version.intValue());
      }
      configure(processDefinition, deployment, deploymentTime);
      deployment.addObject(objectName, processDefinition);
      cache(deployment, objectName, processDefinition, lob);
    }
  }

  /** replaces the content of a stored resource; the deployment is parsed again on next use */
  public void updateResource(DeploymentImpl deployment, String resourceName, byte[] bytes) {
    // Reads the stored rows rather than the deployment's map, so the resource must already be
    // saved. If names repeat, the last matching row is used.
    List<Lob> lobs = repositorySession.findResources(deployment.getDbid());
    Lob resource = null;
    for (Lob lob : lobs) {
      if (lob.getName() != null && lob.getName().equals(resourceName)) {
        resource = lob;
      }
    }
    if (resource == null) {
      throw new BpmException("deployment " + deployment.getDbid() + " has no resource " + resourceName);
    }
    // Picture bytes are stored as they are. Other bytes are parsed first, so invalid XML throws
    // before anything changes.
    if (DeploymentImpl.isPicture(resourceName)) {
      resource.setPngBytes(bytes);
    } else {
      parse(bytes, resourceName);
      resource.setXmlBytes(bytes);
    }
    getSession().update(resource);
    deployment.getResources().put(resourceName, resource);
    // Evicting the whole deployment makes the next lookup reload and parse every resource, which
    // picks up the new bytes.
    repositorySession.getRepositoryCache().remove(deployment.getDbid());
  }

  protected ProcessDefinitionImpl parse(byte[] xml, String resourceName) {
    // A null result from the parser becomes a BpmException that names the resource.
    ProcessDefinitionImpl processDefinition = new JpdlParser().parseProcessDefinition(xml, resourceName);
    if (processDefinition == null) {
      throw new BpmException("resource " + resourceName + " holds no process definition");
    }
    return processDefinition;
  }

  protected void configure(ProcessDefinitionImpl processDefinition, DeploymentImpl deployment, Date deploymentTime) {
    // Copies the deployment's settings onto the definition; type and designer keep the parsed
    // value when the deployment has none.
    processDefinition.setDeploymentId(deployment.getDbid());
    processDefinition.setDeploymentTime(deploymentTime);
    // Suspended only when the deployment state equals STATE_SUSPENDED; any other state, null
    // included, gives false.
    processDefinition.setSuspended(Deployment.STATE_SUSPENDED.equals(deployment.getState()));
    if (deployment.getType() != null) {
      processDefinition.setType(deployment.getType());
    }
    if (deployment.getDesigner() != null) {
      processDefinition.setDesigner(deployment.getDesigner());
    }
    processDefinition.setDeployer(deployment.getDeployer());
    processDefinition.setForbidManualStart(deployment.getForbidManualStart());
    // A definition without isUflow takes the maximum isUflow stored for the same key in
    // ProcessDefImpl rows. Max over strings compares them lexically; no rows, or only nulls, leave
    // it null.
    if (processDefinition.getIsUflow() == null) {
      List<?> flags = getSession()
          .createQuery("select max(p.isUflow) from " + ProcessDefImpl.class.getName() + " p where p.key = :key")
          .setParameter("key", processDefinition.getKey())
          .list();
      if (!flags.isEmpty() && flags.get(0) != null) {
        processDefinition.setIsUflow((String) flags.get(0));
      }
    }
  }

  protected void cache(DeploymentImpl deployment, String objectName, ProcessDefinitionImpl processDefinition, Lob lob) {
    // Stores the definition under its object name, and the XML and picture under fixed keys. With
    // several resources, the last one that carries XML (or a picture) overwrites the earlier
    // bytes.
    RepositoryCache cache = repositorySession.getRepositoryCache();
    String deploymentId = deployment.getDbid();
    if (processDefinition != null) {
      cache.set(deploymentId, objectName, processDefinition);
    }
    byte[] xml = lob.getXmlBytes();
    if (xml != null) {
      cache.set(deploymentId, RepositoryCacheImpl.KEY_XML, xml);
    }
    byte[] png = lob.getPngBytes();
    if (png != null) {
      cache.set(deploymentId, RepositoryCacheImpl.KEY_PNG, png);
    }
  }

  /** the highest version deployed for the key, 0 if none */
  protected int findLatestVersion(String key) {
    // Self-join: k is the pdkey row with this key, and v is the pdversion row of the same
    // deployment and object, taken across all deployments. Stored versions 1 and 4 give 4; none
    // gives null, which is returned as 0.
    Object latest = getSession()
        .createQuery("select max(v.longValue) from " + DeploymentProperty.class.getName() + " v, "
            + DeploymentProperty.class.getName() + " k where k.key = :keyKey and k.stringValue = :key"
            + " and v.deployment = k.deployment and v.objectName = k.objectName and v.key = :versionKey")
        .setParameter("keyKey", DeploymentProperty.KEY_PROCESS_DEFINITION_KEY)
        .setParameter("key", key)
        .setParameter("versionKey", DeploymentProperty.KEY_PROCESS_DEFINITION_VERSION)
        .uniqueResult();
    return latest == null ? 0 : ((Number) latest).intValue();
  }

  /** records which process keys the definition starts as sub-processes (BPM_PROCESSDEF_REL) */
  protected void saveSubProcessRelations(ProcessDefinitionImpl processDefinition) {
    // A LinkedHashSet drops repeated keys and keeps first-seen order, so two tasks that start the
    // same sub-process give one row.
    Set<String> subKeys = new LinkedHashSet<String>();
    Map<String, TaskDefinitionImpl> taskDefinitions = processDefinition.getTaskDefinitions();
    if (taskDefinitions != null) {
      for (TaskDefinitionImpl taskDefinition : taskDefinitions.values()) {
        List<SubModel> subModels = taskDefinition.getSubModelList();
        if (subModels != null) {
          for (SubModel subModel : subModels) {
            if (subModel.getKey() != null && subModel.getKey().length() > 0) {
              subKeys.add(subModel.getKey());
            }
          }
        }
      }
    }
    Session session = getSession();
    // Old rows of this key are deleted first, so a redeploy replaces the links; a definition
    // without sub-models ends up with none.
    session.createNativeQuery("delete from BPM_PROCESSDEF_REL where PROCESSDEF_KEY_ = ?")
        .setParameter(1, processDefinition.getKey())
        .executeUpdate();
    for (String subKey : subKeys) {
      // Each relation row gets a fresh id from ComUtil.getId.
      session.createNativeQuery("insert into BPM_PROCESSDEF_REL (DBID_, PROCESSDEF_KEY_, SUBPROCESSDEF_KEY_) values (?, ?, ?)")
          .setParameter(1, ComUtil.getId())
          .setParameter(2, processDefinition.getKey())
          .setParameter(3, subKey)
          .executeUpdate();
    }
  }
}
