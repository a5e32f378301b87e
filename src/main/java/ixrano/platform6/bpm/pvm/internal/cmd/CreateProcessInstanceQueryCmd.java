/*
 * Returns the process instance query object created by the environment's DbSession, with no
 * criteria added and not yet run.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.query.ProcessInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

public class CreateProcessInstanceQueryCmd implements Command<ProcessInstanceQueryImpl> {

  private static final long serialVersionUID = 1L;

  @Override
  public ProcessInstanceQueryImpl execute(Environment environment) throws Exception {
    return environment.get(DbSession.class).createProcessInstanceQuery();
  }
}
