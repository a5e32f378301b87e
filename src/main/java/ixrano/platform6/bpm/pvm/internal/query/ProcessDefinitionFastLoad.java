/*
 * Task that loads one process definition and appends it to a list the caller passes in, so several
 * loads can be handed to an executor. The property object is read as a map whose deploymentDbid
 * and objectName entries pick the object to fetch from the repository session.
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.RepositorySession;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 流程定义读取
 *
 */
public class ProcessDefinitionFastLoad implements Callable<ProcessDefinitionImpl>{
  
  private List<ProcessDefinition> processDefinitions;
  private Object propertyObject;
  private RepositorySession repositorySession;

  public ProcessDefinitionFastLoad(List<ProcessDefinition> processDefinitions,Object propertyObject,RepositorySession repositorySession) {
    this.processDefinitions = processDefinitions;
    this.propertyObject = propertyObject;
    this.repositorySession = repositorySession;
    
  }
  
  @Override
  public ProcessDefinitionImpl call() throws Exception {
    ProcessDefinitionImpl processDefinition = getProcessDefinition(repositorySession, propertyObject);
    // The loaded definition is both added to the caller's list and returned from call.
    processDefinitions.add(processDefinition);
    return processDefinition;
  }

  private static ProcessDefinitionImpl getProcessDefinition(
      RepositorySession repositorySession, Object propertyObject) {
    // The property object must be a Map, or the cast throws a ClassCastException.
    Map<?, ?> propertyMap = (Map<?, ?>)propertyObject;
    // deploymentDbid may be any non-null object, because only its toString is used. A missing
    // entry throws a NullPointerException. objectName must be a String or null.
    String deploymentId = propertyMap.get("deploymentDbid").toString();
    String objectName = (String) propertyMap.get("objectName");
    
    return (ProcessDefinitionImpl)repositorySession.getObject(deploymentId, objectName);
  } 
}
