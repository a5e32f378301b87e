/*
 * Gives callers the execution API by building one command object per call and handing it to the
 * inherited commandService, so every method needs setCommandService to have run first. Overloads
 * fill the command constructor slots they do not use with null: a start by key passes a null id
 * and no variables, and the short signal forms pass a null signal name and/or parameters. The
 * single-variable methods wrap the one name or value in a one-entry collection and reuse the
 * collection-based command, so both paths behave alike.
 */
package ixrano.platform6.bpm.pvm.internal.svc;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ExecutionService;
import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.pvm.internal.cmd.CreateVariablesByExecutionCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.DeleteProcessInstance;
import ixrano.platform6.bpm.pvm.internal.cmd.EndProcessInstance;
import ixrano.platform6.bpm.pvm.internal.cmd.FindExecutionCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.FindExecutionsByProcessInstanceIdCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.FindProcessIdByExecutionCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.GetExecutionVariablesCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.SetExecutionVariablesCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.SignalCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.StartProcessInstanceCmd;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each method runs one command through commandService.
 */
public class ExecutionServiceImpl extends AbstractServiceImpl implements ExecutionService, Serializable {

  private static final long serialVersionUID = 1L;

  @Override
  public ProcessInstance startProcessInstanceById(String processDefinitionId, Map<String, ?> variables) {
    // The key slot is null here, and the variables map goes to the command as given, null
    // included.
    return commandService.execute(new StartProcessInstanceCmd(processDefinitionId, null, variables));
  }

  @Override
  public ProcessInstance startProcessInstanceByKey(String processDefinitionKey) {
    // Mirror of the start by id: the id slot and the variables are null, and only the key is
    // passed.
    return commandService.execute(new StartProcessInstanceCmd(null, processDefinitionKey, null));
  }

  @Override
  public ProcessInstance signalExecutionById(String executionId) {
    // All three signal overloads build the same three-argument SignalCmd. This one leaves both the
    // signal name and the parameters null.
    return commandService.execute(new SignalCmd(executionId, null, null));
  }

  @Override
  public ProcessInstance signalExecutionById(String executionId, Map<String, ?> parameters) {
    return commandService.execute(new SignalCmd(executionId, null, parameters));
  }

  @Override
  public ProcessInstance signalExecutionById(String executionId, String signalName, Map<String, ?> parameters) {
    return commandService.execute(new SignalCmd(executionId, signalName, parameters));
  }

  @Override
  public Execution findExecutionById(String executionId) {
    return commandService.execute(new FindExecutionCmd(executionId));
  }

  @Override
  public List<Execution> findExecutionsByProcessInstanceId(String processInstanceId) {
    return commandService.execute(new FindExecutionsByProcessInstanceIdCmd(processInstanceId));
  }

  @Override
  public String findProcessIdByExecutionId(String executionId) {
    return commandService.execute(new FindProcessIdByExecutionCmd(executionId));
  }

  @Override
  public Map<String, Object> endProcessInstance(String executionId, String userId, String state, String message) {
    // The map returned by the command comes back to the caller unchanged.
    return commandService.execute(new EndProcessInstance(executionId, userId, state, message));
  }

  @Override
  public void deleteProcessInstanceCascade(String processInstanceId) {
    // Always passes true as the second argument; this class never calls DeleteProcessInstance with
    // false.
    commandService.execute(new DeleteProcessInstance(processInstanceId, true));
  }

  @Override
  public Object getVariable(String executionId, String variableName) {
    // Asks for exactly one name and a null process instance id, then picks that name out of the
    // returned map. Map.get gives null for a name not present, so an unknown variable reads as
    // null.
    Map<String, Object> variables = commandService.execute(
        new GetExecutionVariablesCmd(executionId, Collections.singleton(variableName), null));
    return variables.get(variableName);
  }

  @Override
  public Map<String, Object> getVariables(String executionId, Set<String> variableNames, String processInstanceId) {
    return commandService.execute(new GetExecutionVariablesCmd(executionId, variableNames, processInstanceId));
  }

  @Override
  public void setVariable(String executionId, String name, Object value) {
    // Builds a one-entry map and goes through setVariables, so single and bulk writes use the same
    // command. For example, setVariable("e1", "x", 5) sends the map {x=5}.
    Map<String, Object> variables = new HashMap<String, Object>();
    variables.put(name, value);
    setVariables(executionId, variables);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setVariables(String executionId, Map<String, ?> variables) {
    SetExecutionVariablesCmd cmd = new SetExecutionVariablesCmd(executionId);
    // The cast is unchecked and only changes the static type. The caller's own map object is what
    // the command receives.
    cmd.setVariables((Map<String, Object>) variables);
    commandService.execute(cmd);
  }

  @Override
  public void createVariable(Execution execution, String name, Object value, boolean historyEnabled) {
    // Unlike the other methods this takes the Execution object, not its id, and it passes
    // historyEnabled straight into the command.
    CreateVariablesByExecutionCmd cmd = new CreateVariablesByExecutionCmd(execution, historyEnabled);
    Map<String, Object> variables = new HashMap<String, Object>();
    variables.put(name, value);
    cmd.setVariables(variables);
    commandService.execute(cmd);
  }
}
