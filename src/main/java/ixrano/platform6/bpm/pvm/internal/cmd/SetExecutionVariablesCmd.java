/*
 * Writes the variables held by the command onto an existing execution found by id. Those variables
 * are set through the inherited setter before execute runs. An unknown execution fails with a
 * BpmException. When no variables were set, execute only performs the lookup.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.client.ClientExecution;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

/**
 * Sets the variables on the execution with the given id.
 */
public class SetExecutionVariablesCmd extends VariablesCmd<Void> {

  private static final long serialVersionUID = 1L;

  protected String executionId;

  public SetExecutionVariablesCmd(String executionId) {
    if (executionId == null) {
      throw new BpmException("executionId is null");
    }
    this.executionId = executionId;
  }

  @Override
  public Void execute(Environment environment) throws Exception {
    DbSession dbSession = environment.get(DbSession.class);
    ClientExecution execution = dbSession.findExecutionById(executionId);
    if (execution == null) {
      throw new BpmException("execution " + executionId + " does not exist");
    }
    // The lookup runs even without variables, so a missing execution is reported in that case too.
    if (variables != null) {
      execution.setVariables(variables);
    }
    return null;
  }
}
