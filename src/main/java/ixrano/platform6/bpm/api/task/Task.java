package ixrano.platform6.bpm.api.task;

/**
 * Public view of a runtime task.
 */
public interface Task
{
    String getAssignee();

    String getExecutionId();
}
