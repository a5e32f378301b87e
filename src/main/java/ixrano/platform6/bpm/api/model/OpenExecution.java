package ixrano.platform6.bpm.api.model;

import ixrano.platform6.bpm.api.Execution;

import java.util.Map;

/**
 * An execution seen from inside the engine (activities, conditions, listeners): adds variable access.
 */
public interface OpenExecution extends Execution
{
    Object getVariable(String key);

    void setVariable(String key, Object value);

    Map<String, Object> getVariables();

    void setVariables(Map<String, ?> variables);

    boolean removeVariable(String key);
}
