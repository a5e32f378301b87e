package ixrano.platform6.bpm.pvm.internal.session;

import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.pvm.internal.query.ProcessDefinitionQueryImpl;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentImpl;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentProperty;

import java.util.Map;

/**
 * Deployments and the objects (process definitions) deployed in them, within one command's
 * transaction. Parsed objects come from the repository cache and are parsed again from the stored
 * resources when they are not cached.
 */
public interface RepositorySession {

  /** stores the new deployment with its resources, parses them and returns the deployment id */
  String deploy(DeploymentImpl deployment);

  /** the deployment with this id, or null */
  DeploymentImpl getDeployment(String deploymentId);

  /** deletes the deployment, its resources and properties, and drops it from the cache */
  void deleteDeployment(String deploymentId);

  ProcessDefinitionQueryImpl createProcessDefinitionQuery();

  /** the 'pdid' property of the process definition with this id, or null */
  DeploymentProperty findDeploymentPropertyByProcessDefinitionId(String processDefinitionId);

  /** the deployed object (process definition) of that name in the deployment, or null */
  Object getObject(String deploymentId, String objectName);

  /**
   * The properties of the deployed object read fresh from the database (pdid, pdkey, pdname,
   * pdversion, with deploymentDbid and objectName), or null when the deployment has no such object.
   */
  Map<String, Object> getObjectForNew(String deploymentId, String objectName);

  /** the process definition with this id, or null */
  ProcessDefinition findProcessDefinitionById(String processDefinitionId);

  /** the latest version of the process definitions with this key, or null */
  ProcessDefinition findProcessDefinitionByKey(String processDefinitionKey);

  /** the (first) process definition deployed in the deployment, or null */
  ProcessDefinition findProcessDefinitionByDeploymentId(String deploymentId);
}
