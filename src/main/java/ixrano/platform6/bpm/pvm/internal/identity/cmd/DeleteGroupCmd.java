/*
 * Command that, when executed, takes the IdentitySession from the given environment and deletes
 * the group whose id was captured at construction.
 */
package ixrano.platform6.bpm.pvm.internal.identity.cmd;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.identity.spi.IdentitySession;

public class DeleteGroupCmd implements Command<Void> {
  
  private static final long serialVersionUID = 1L;
  protected String groupId;
  
  public DeleteGroupCmd(String groupId) {
    this.groupId = groupId;
  }
  
  /**
   * Returns null because the command's result type is Void.
   */
  public Void execute(Environment environment) throws Exception {
    IdentitySession identitySession = environment.get(IdentitySession.class);
    identitySession.deleteGroup(this.groupId);
    return null;
  }
}
