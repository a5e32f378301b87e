package ixrano.platform6.bpm.pvm.internal.svc;

import ixrano.platform6.bpm.pvm.internal.cmd.CommandService;

/**
 * Base of the engine's service facades: each method runs a command through commandService, which
 * the process engine injects (see bpm.cfg.xml).
 */
public class AbstractServiceImpl {

  protected CommandService commandService;

  public void setCommandService(CommandService commandService) {
    this.commandService = commandService;
  }
}
