/*
 * Hands the given message to the environment's MessageSession and returns null; delivery is left
 * entirely to that session.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.job.Message;
import ixrano.platform6.bpm.pvm.internal.session.MessageSession;

/**
 * Sends a message.
 * 
 */
public class SendMessageCmd extends AbstractCommand<Object> {

  private static final long serialVersionUID = 1L;

  protected Message message;

  public SendMessageCmd(Message message) {
    this.message = message;
  }

  @Override
  public Object execute(Environment environment) throws Exception {
    MessageSession messageSession = environment.get(MessageSession.class);
    
    messageSession.send(message);
    
    return null;
  }
}
