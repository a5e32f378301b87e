/*
 * Returns the history activity instance query object created by the environment's DbSession,
 * unchanged and not yet run, leaving criteria and execution to the caller.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

public class CreateHistoryActivityInstanceQueryCmd implements Command<HistoryActivityInstanceQueryImpl> {

  private static final long serialVersionUID = 1L;

  @Override
  public HistoryActivityInstanceQueryImpl execute(Environment environment) throws Exception {
    return environment.get(DbSession.class).createHistoryActivityInstanceQuery();
  }
}
