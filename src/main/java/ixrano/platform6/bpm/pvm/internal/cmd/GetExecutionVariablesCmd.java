package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.client.ClientExecution;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Reads variables of an execution: the named ones (a name without a value is left out), or all
 * of them when no names are given. When the execution no longer exists and a process instance id
 * is given, the named variables are read from the history of that process instance.
 */
public class GetExecutionVariablesCmd extends AbstractCommand<Map<String, Object>> {

  private static final long serialVersionUID = 1L;

  protected String executionId;
  protected Set<String> variableNames;
  protected String processInstanceId;

  public GetExecutionVariablesCmd(String executionId, Set<String> variableNames, String processInstanceId) {
    if (executionId == null) {
      throw new BpmException("executionId is null");
    }
    this.executionId = executionId;
    this.variableNames = variableNames;
    this.processInstanceId = processInstanceId;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Map<String, Object> execute(Environment environment) throws Exception {
    DbSession dbSession = environment.get(DbSession.class);
    ClientExecution execution = dbSession.findExecutionById(executionId);
    if (execution == null) {
      if (processInstanceId != null && !processInstanceId.equals("") && variableNames != null) {
        return (Map<String, Object>) new GetHistoryVariablesByInstanceIdCmd(processInstanceId, variableNames).execute(environment);
      }
      throw new BpmException("execution " + executionId + " does not exist");
    }
    Map<String, Object> variables = new HashMap<String, Object>();
    if (variableNames == null) {
      Map<String, Object> all = execution.getVariables();
      if (all != null) {
        variables.putAll(all);
      }
      return variables;
    }
    for (String variableName : variableNames) {
      Object value = execution.getVariable(variableName);
      if (value != null) {
        variables.put(variableName, value);
      }
    }
    return variables;
  }
}
