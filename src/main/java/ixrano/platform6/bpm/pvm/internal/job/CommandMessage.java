/*
 * Wraps a Command as a persistable job message. The command-taking constructor gives the message
 * an id from UuidGenerator and stores the command as its configuration, and executeVoid later
 * reads that configuration back and runs it against the supplied environment.
 */
package ixrano.platform6.bpm.pvm.internal.job;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;

@SuppressWarnings("rawtypes")
public class CommandMessage extends MessageImpl {

  private static final long serialVersionUID = 1L;

  public CommandMessage() {
  }

  /**
   * Kept only so that old callers still compile; calling it always throws a BpmException.
   */
  @Deprecated
  public CommandMessage(Descriptor job) {
      throw new BpmException("obsolete");
  }

  public CommandMessage(Command<?> command) {
    // The id is assigned here, when the message is built, and not by the database.
    this.dbid = UuidGenerator.getNextId();
    setConfiguration(command);
  }

  @Override
  protected void executeVoid(Environment environment) throws Exception {
    // The configuration must be a Command, as set by the constructor above; any other object fails
    // this cast with a ClassCastException.
    Command<?> command = (Command) getConfiguration();
    command.execute(environment);
  }
}
