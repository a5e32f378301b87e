/*
 * Command that removes one membership, identified by the user id, group id and role captured at
 * construction, through the executing environment's IdentitySession, and returns null.
 */
package ixrano.platform6.bpm.pvm.internal.identity.cmd;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.identity.spi.IdentitySession;

public class DeleteMembershipCmd implements Command<Object> {
  
  private static final long serialVersionUID = 1L;
  /**
   * All three values are passed to deleteMembership exactly as given, with no checks in this
   * class.
   */
  protected String userId, groupId, role;
  
  public DeleteMembershipCmd(String userId, String groupId, String role) {
    this.userId = userId;
    this.groupId = groupId;
    this.role = role;
  }
  
  public Object execute(Environment environment) throws Exception {
    IdentitySession identitySession = environment.get(IdentitySession.class);
    identitySession.deleteMembership(this.userId, this.groupId, this.role);
    return null;
  }
}
