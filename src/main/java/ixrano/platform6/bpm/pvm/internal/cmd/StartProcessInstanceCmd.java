/*
 * Finds a process definition by id, or by key when no id is given. It creates a process instance
 * from that definition, sets the given variables on it and only then starts it. Because the
 * variables are set first, they are already on the instance when start runs. A missing definition
 * fails with a BpmException naming the id or key that was searched.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.client.ClientProcessDefinition;
import ixrano.platform6.bpm.pvm.internal.client.ClientProcessInstance;
import ixrano.platform6.bpm.pvm.internal.session.RepositorySession;

import java.util.Map;

/**
 * Starts a new process instance of the process definition with the given id, or of the latest
 * version of the definitions with the given key; the variables are set before the start.
 */
public class StartProcessInstanceCmd extends AbstractCommand<ProcessInstance> {

  private static final long serialVersionUID = 1L;

  protected String processDefinitionId;
  protected String processDefinitionKey;
  protected Map<String, ?> variables;

  public StartProcessInstanceCmd(String processDefinitionId, String processDefinitionKey, Map<String, ?> variables) {
    // At least one of id and key must be non-empty. When both are given, execute uses the id and
    // ignores the key.
    if ((processDefinitionId == null || processDefinitionId.equals(""))
        && (processDefinitionKey == null || processDefinitionKey.equals(""))) {
      throw new BpmException("processDefinitionId and processDefinitionKey are null");
    }
    this.processDefinitionId = processDefinitionId;
    this.processDefinitionKey = processDefinitionKey;
    this.variables = variables;
  }

  @Override
  public ProcessInstance execute(Environment environment) throws Exception {
    RepositorySession repositorySession = environment.get(RepositorySession.class);
    ProcessDefinition processDefinition;
    // An empty id counts as absent, matching the constructor check. For example, id "" with key
    // "invoice" is looked up by key.
    if (processDefinitionId != null && !processDefinitionId.equals("")) {
      processDefinition = repositorySession.findProcessDefinitionById(processDefinitionId);
      if (processDefinition == null) {
        throw new BpmException("no process definition with id '" + processDefinitionId + "'");
      }
    } else {
      processDefinition = repositorySession.findProcessDefinitionByKey(processDefinitionKey);
      if (processDefinition == null) {
        throw new BpmException("no process definition with key '" + processDefinitionKey + "'");
      }
    }
    // The definition is cast to ClientProcessDefinition to create the instance. The instance is
    // not started yet at this point.
    ClientProcessInstance processInstance = ((ClientProcessDefinition) processDefinition).createProcessInstance();
    if (variables != null) {
      processInstance.setVariables(variables);
    }
    // The instance returned to the caller is the same object that was started.
    processInstance.start();
    return processInstance;
  }
}
