package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Command;

/**
 * Base of the engine's commands. A command is run by a CommandService inside one transaction and
 * receives the environment of that transaction.
 */
public abstract class AbstractCommand<T> implements Command<T> {

  private static final long serialVersionUID = 1L;

}
