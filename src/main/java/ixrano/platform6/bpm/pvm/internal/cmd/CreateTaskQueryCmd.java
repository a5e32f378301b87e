/*
 * Returns the task query object that the environment's DbSession creates, leaving criteria and
 * execution to the caller.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.query.TaskQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

public class CreateTaskQueryCmd implements Command<TaskQueryImpl> {

  private static final long serialVersionUID = 1L;

  @Override
  public TaskQueryImpl execute(Environment environment) throws Exception {
    return environment.get(DbSession.class).createTaskQuery();
  }
}
