/*
 * Returns the process def query object created by the environment's DbSession, without adding
 * criteria or executing it.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.query.ProcessDefQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

public class CreateProcessDefQueryCmd implements Command<ProcessDefQueryImpl> {

  private static final long serialVersionUID = 1L;

  @Override
  public ProcessDefQueryImpl execute(Environment environment) throws Exception {
    return environment.get(DbSession.class).createProcessDefQuery();
  }
}
