/*
 * Command that looks up one group by the id captured at construction, using the IdentitySession
 * from the executing environment, and returns whatever findGroupById yields.
 */
package ixrano.platform6.bpm.pvm.internal.identity.cmd;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.pvm.internal.identity.spi.IdentitySession;

public class FindGroupCmd implements Command<Group> {
  
  private static final long serialVersionUID = 1L;
  String groupId;
  
  public FindGroupCmd(String groupId) {
    this.groupId = groupId;
  }
  
  /**
   * Unlike its sibling commands, this execute declares no checked exception.
   */
  public Group execute(Environment environment) {
    IdentitySession identitySession = environment.get(IdentitySession.class);
    return identitySession.findGroupById(groupId);
  }

}
