/*
 * Loads a task by id through the db session of the current environment and returns it as the
 * public Task type. It returns null when no task has that id. A null id fails with a BpmException
 * when the command is built.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;

/**
 * The task with the given id, or null.
 */
public class GetTaskCmd extends AbstractCommand<Task> {

  private static final long serialVersionUID = 1L;

  protected String taskId;

  public GetTaskCmd(String taskId) {
    if (taskId == null) {
      throw new BpmException("taskId is null");
    }
    this.taskId = taskId;
  }

  @Override
  public Task execute(Environment environment) throws Exception {
    return environment.get(DbSession.class).get(TaskImpl.class, taskId);
  }
}
