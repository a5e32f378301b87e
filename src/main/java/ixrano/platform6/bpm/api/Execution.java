package ixrano.platform6.bpm.api;

/**
 * Public view of one path of execution; a process instance is the root execution.
 */
public interface Execution
{
    String getId();

    String getState();

    String getActivityName();

    String getActivityAlias();

    String getProcessDefinitionId();

    Execution getParent();

    ProcessInstance getProcessInstance();

    String getProcessInstanceId();

    void setPriority(String priority);
}
