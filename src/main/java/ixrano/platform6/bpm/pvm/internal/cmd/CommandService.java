/*
 * Executes a Command and returns its result typed by the command; the two constants name services
 * for required and new transaction-required execution.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Command;

public interface CommandService {

  public static final String NAME_TX_REQUIRED_COMMAND_SERVICE = "txRequiredCommandService";
  public static final String NAME_NEW_TX_REQUIRED_COMMAND_SERVICE = "newTxRequiredCommandService";

  <T> T execute(Command<T> command);
}
