/*
 * Copies the variables held by the VariablesCmd base onto the task with the given id.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;

public class SetTaskVariablesCmd extends VariablesCmd<Void> {

  private static final long serialVersionUID = 1L;

  protected String taskId;

  public SetTaskVariablesCmd(String taskId) {
    // A null id is rejected when the command is built, before it is ever executed.
    if (taskId == null) {
      throw new BpmException("taskId is null");
    }
    this.taskId = taskId;
  }

  @Override
  public Void execute(Environment environment) throws Exception {
    DbSession dbSession = environment.get(DbSession.class);
    TaskImpl task = dbSession.get(TaskImpl.class, taskId);
    // An unknown task id or a null variable map is ignored without error, and the command still
    // returns null.
    if (task != null) {
      if (null != variables) {
        task.setVariables(variables);
      }
    }
    return null;
  }
}
