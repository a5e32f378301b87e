/*
 * Serves task lookups, task queries and task completion, each through the inherited
 * commandService. completeTask first builds a SetTaskVariablesCmd and a CompleteTaskCmd outside
 * any command. It then wraps them in one anonymous AbstractCommand, so both run with the same
 * Environment inside a single commandService.execute call.
 */
package ixrano.platform6.bpm.pvm.internal.svc;

import ixrano.platform6.bpm.api.TaskService;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.CompleteTaskCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.CreateTaskQueryCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.GetTaskCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.ProcessInstanceIdCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.SetTaskVariablesCmd;
import ixrano.platform6.bpm.pvm.internal.query.TaskQueryImpl;

import java.io.Serializable;
import java.util.Map;

/**
 * Each method runs one command through commandService.
 */
public class TaskServiceImpl extends AbstractServiceImpl implements TaskService, Serializable {

  private static final long serialVersionUID = 1L;

  @Override
  public Task getTask(String taskId) {
    return commandService.execute(new GetTaskCmd(taskId));
  }

  @Override
  public String getProcessInstanceId(String taskId) {
    return commandService.execute(new ProcessInstanceIdCmd(taskId));
  }

  @Override
  public TaskQueryImpl createTaskQuery() {
    return commandService.execute(new CreateTaskQueryCmd());
  }

  @Override
  @SuppressWarnings("unchecked")
  public void completeTask(String taskId, String userId, String outcome, Map<String, ?> variables, String processInstanceId) {
    // The variables go onto the task's execution in the same command as the completion, so the
    // temporary ones (kept only in memory for the command) reach the next activity.
    final SetTaskVariablesCmd setVariables = new SetTaskVariablesCmd(taskId);
    // The unchecked cast only changes the static type, so the caller's map object is handed to the
    // command.
    setVariables.setVariables((Map<String, Object>) variables);
    // The same variables also go into CompleteTaskCmd, so the completion receives them directly as
    // well as through the task's execution.
    final CompleteTaskCmd complete = new CompleteTaskCmd(taskId, userId, outcome, processInstanceId, variables);
    commandService.execute(new AbstractCommand<Void>() {
      private static final long serialVersionUID = 1L;

      @Override
      public Void execute(Environment environment) throws Exception {
        // The variables must be set before completion runs. In the reverse order, the completion
        // would proceed before the variables exist on the execution.
        setVariables.execute(environment);
        // Returns what the completion command returns, which is Void here.
        return complete.execute(environment);
      }
    });
  }
}
