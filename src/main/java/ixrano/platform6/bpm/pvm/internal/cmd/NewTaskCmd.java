/*
 * Creates a task through the database session and stores the given parent task id as its
 * super-task dbid.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;

public class NewTaskCmd extends AbstractCommand<Task> {

  private static final long serialVersionUID = 1L;

  protected String parentTaskDbid;

  public NewTaskCmd(String parentTaskId) {
    // A null parent id leaves the field null, so setSuperTaskDbid is called with null.
    if (parentTaskId != null) {
      parentTaskDbid = parentTaskId;
    }
  }

  @Override
  public Task execute(Environment environment) throws Exception {
    DbSession dbSession = environment.get(DbSession.class);
    TaskImpl task = dbSession.createTask();
    task.setSuperTaskDbid(parentTaskDbid);
    return task;
  }
}
