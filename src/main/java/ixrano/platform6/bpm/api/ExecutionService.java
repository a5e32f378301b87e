package ixrano.platform6.bpm.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts, signals, ends and deletes process instances and reads/writes their variables.
 */
public interface ExecutionService
{
    ProcessInstance startProcessInstanceById(String processDefinitionId, Map<String, ?> variables);

    ProcessInstance startProcessInstanceByKey(String processDefinitionKey);

    ProcessInstance signalExecutionById(String executionId);

    ProcessInstance signalExecutionById(String executionId, Map<String, ?> parameters);

    ProcessInstance signalExecutionById(String executionId, String signalName, Map<String, ?> parameters);

    Execution findExecutionById(String executionId);

    List<Execution> findExecutionsByProcessInstanceId(String processInstanceId);

    String findProcessIdByExecutionId(String executionId);

    /** ends the process instance of the given execution with the given end state */
    Map<String, Object> endProcessInstance(String executionId, String userId, String state, String message);

    void deleteProcessInstanceCascade(String processInstanceId);

    Object getVariable(String executionId, String variableName);

    /** the variables of the execution; all of them when variableNames is null */
    Map<String, Object> getVariables(String executionId, Set<String> variableNames, String processInstanceId);

    void setVariable(String executionId, String name, Object value);

    void setVariables(String executionId, Map<String, ?> variables);

    void createVariable(Execution execution, String name, Object value, boolean historyEnabled);
}
