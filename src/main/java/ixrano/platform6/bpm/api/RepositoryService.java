package ixrano.platform6.bpm.api;

import ixrano.platform6.bpm.api.model.ActivityCoordinates;
import ixrano.platform6.bpm.pvm.internal.query.ProcessDefinitionQueryImpl;

import java.io.ByteArrayOutputStream;

/**
 * Deployments and deployed process definitions, from the database and from the repository cache.
 */
public interface RepositoryService
{
    NewDeployment createDeployment();

    void deleteDeploymentCascade(String deploymentId);

    ProcessDefQuery createProcessDefQuery();

    ProcessDefinitionQueryImpl createProcessDefinitionQuery();

    ProcessDefinition findProcessDefinitionById(String processDefinitionId);

    ProcessDefinition findProcessDefinitionByKey(String processDefinitionKey);

    ProcessDefinition findProcessDefinitionFromCache(String processDefinitionId);

    ProcessDefinition findProcessDefinitionFromCacheByDeployId(String deploymentId);

    ProcessDefinition findProcessDefinitionByDeployIdFromCache(String deploymentId);

    /** the definition of a process instance (or of the instance an execution belongs to) */
    ProcessDefinition getProcessDefinition(String processInstanceId);

    ByteArrayOutputStream findProcessPngFromCache(String deploymentId);

    ByteArrayOutputStream findProcessXmlFromCache(String deploymentId);

    ActivityCoordinates getActivityCoordinates(String processDefinitionId, String activityName);
}
