/*
 * Unlike the other query commands, takes its session from the environment's RepositorySession and
 * returns the process definition query object it creates, unconfigured and unexecuted.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.query.ProcessDefinitionQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.RepositorySession;

public class CreateProcessDefinitionQueryCmd implements Command<ProcessDefinitionQueryImpl> {

  private static final long serialVersionUID = 1L;

  @Override
  public ProcessDefinitionQueryImpl execute(Environment environment) throws Exception {
    return environment.get(RepositorySession.class).createProcessDefinitionQuery();
  }
}
