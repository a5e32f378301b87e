/*
 * Serves deployments and process definitions along two routes. Most methods run a command through
 * commandService. The "FromCache" methods, getActivityCoordinates and the png/xml reads go through
 * getRepositoryCache instead, which throws BpmException until setRepositoryCache has supplied a
 * cache. Both collaborators are injected through setters, so an instance must be wired with both
 * before all of its methods work. createDeployment runs no command itself; it only hands
 * commandService to the new deployment object.
 */
package ixrano.platform6.bpm.pvm.internal.svc;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.NewDeployment;
import ixrano.platform6.bpm.api.ProcessDefQuery;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.model.ActivityCoordinates;
import ixrano.platform6.bpm.pvm.internal.cmd.CreateProcessDefQueryCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.CreateProcessDefinitionQueryCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.DeleteDeploymentCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.FindProcessDefinitionCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.ProcessDefinitionCmd;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.query.ProcessDefinitionQueryImpl;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentImpl;
import ixrano.platform6.bpm.pvm.internal.repository.RepositoryCache;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Deployments and process definitions. The lookups by id/key/deployment read the database in a
 * command; the "FromCache" ones ask the repository cache, which loads what it does not hold yet.
 */
public class RepositoryServiceImpl extends AbstractServiceImpl implements RepositoryService, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Null until setRepositoryCache is called. Every read of it goes through getRepositoryCache so
   * that a missing cache fails with a clear message.
   */
  protected RepositoryCache repositoryCache;

  @Override
  public NewDeployment createDeployment() {
    // No command runs here. The new DeploymentImpl receives commandService through its
    // constructor.
    return new DeploymentImpl(commandService);
  }

  @Override
  public void deleteDeploymentCascade(String deploymentId) {
    commandService.execute(new DeleteDeploymentCmd(deploymentId));
  }

  @Override
  public ProcessDefQuery createProcessDefQuery() {
    return commandService.execute(new CreateProcessDefQueryCmd());
  }

  @Override
  public ProcessDefinitionQueryImpl createProcessDefinitionQuery() {
    return commandService.execute(new CreateProcessDefinitionQueryCmd());
  }

  @Override
  public ProcessDefinition findProcessDefinitionById(String processDefinitionId) {
    // BY_ID and BY_KEY pick the lookup mode of one FindProcessDefinitionCmd, so the id and key
    // lookups differ only in this selector.
    return commandService.execute(new FindProcessDefinitionCmd(FindProcessDefinitionCmd.BY_ID, processDefinitionId));
  }

  @Override
  public ProcessDefinition findProcessDefinitionByKey(String processDefinitionKey) {
    return commandService.execute(new FindProcessDefinitionCmd(FindProcessDefinitionCmd.BY_KEY, processDefinitionKey));
  }

  @Override
  public ProcessDefinition findProcessDefinitionFromCache(String processDefinitionId) {
    // A null or empty id returns null before the cache is touched, so this returns null even when
    // no cache is set. For example, findProcessDefinitionFromCache("") gives null rather than a
    // BpmException.
    if (processDefinitionId == null || processDefinitionId.equals("")) {
      return null;
    }
    return getRepositoryCache().getProcessDefinitionByPdId(processDefinitionId);
  }

  @Override
  public ProcessDefinition findProcessDefinitionFromCacheByDeployId(String deploymentId) {
    // Same guard as the lookup by definition id: a null or empty deployment id returns null
    // without reaching the cache.
    if (deploymentId == null || deploymentId.equals("")) {
      return null;
    }
    return getRepositoryCache().getProcessDefinitionByDeploymentId(deploymentId);
  }

  @Override
  public ProcessDefinition findProcessDefinitionByDeployIdFromCache(String deploymentId) {
    // Plain alias of findProcessDefinitionFromCacheByDeployId, so it gets the same null and empty
    // handling.
    return findProcessDefinitionFromCacheByDeployId(deploymentId);
  }

  /** the process definition of the process instance with this id, or null */
  @Override
  public ProcessDefinition getProcessDefinition(String processInstanceId) {
    return commandService.execute(new ProcessDefinitionCmd(processInstanceId));
  }

  @Override
  public ByteArrayOutputStream findProcessPngFromCache(String deploymentId) {
    // Unlike the definition lookups, this has no null or empty check, so the deployment id goes to
    // the cache as given.
    return getRepositoryCache().getPng(deploymentId);
  }

  @Override
  public ByteArrayOutputStream findProcessXmlFromCache(String deploymentId) {
    return getRepositoryCache().getXml(deploymentId);
  }

  /** the coordinates of the named activity in the diagram, or null if there is no such activity */
  @Override
  public ActivityCoordinates getActivityCoordinates(String processDefinitionId, String activityName) {
    // The cache result is cast to ProcessDefinitionImpl because findActivity and getCoordinates
    // are used on that type. A null or empty id yields null here and so ends in the exception
    // below.
    ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) findProcessDefinitionFromCache(processDefinitionId);
    if (processDefinition == null) {
      // A missing definition throws, while a missing activity (below) returns null. For example,
      // getActivityCoordinates("", "a") throws "process definition  does not exist".
      throw new BpmException("process definition " + processDefinitionId + " does not exist");
    }
    ActivityImpl activity = processDefinition.findActivity(activityName);
    return activity != null ? activity.getCoordinates() : null;
  }

  protected RepositoryCache getRepositoryCache() {
    // Guards every cache access, so a service wired without a cache fails here with BpmException
    // instead of a NullPointerException.
    if (repositoryCache == null) {
      throw new BpmException("repository service has no repository cache (see bpm.cfg.xml)");
    }
    return repositoryCache;
  }

  public void setRepositoryCache(RepositoryCache repositoryCache) {
    this.repositoryCache = repositoryCache;
  }
}
