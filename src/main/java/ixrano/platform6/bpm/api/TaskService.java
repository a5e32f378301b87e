/*
 * Runtime task operations: fetch a task or its process instance id, build a task query, and
 * complete a task with an outcome and variables.
 */
package ixrano.platform6.bpm.api;

import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.pvm.internal.query.TaskQueryImpl;

import java.util.Map;

/**
 * Runtime tasks: lookup, query and completion.
 */
public interface TaskService
{
    Task getTask(String taskId);

    String getProcessInstanceId(String taskId);

    TaskQueryImpl createTaskQuery();

    void completeTask(String taskId, String userId, String outcome, Map<String, ?> variables, String processInstanceId);
}
