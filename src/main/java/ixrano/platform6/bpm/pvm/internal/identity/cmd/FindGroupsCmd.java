/*
 * Command that lists a user's groups through the executing environment's IdentitySession, narrowed
 * by group type only when one was supplied at construction.
 */
package ixrano.platform6.bpm.pvm.internal.identity.cmd;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.pvm.internal.identity.spi.IdentitySession;

import java.util.List;

public class FindGroupsCmd implements Command<List<Group>> {
  
  private static final long serialVersionUID = 1L;
  protected String userId;
  /**
   * Stays null when the one-argument constructor is used, and null selects the unfiltered lookup
   * in execute.
   */
  protected String groupType;
  
  public FindGroupsCmd(String userId) {
    this.userId = userId;
  }
  
  public FindGroupsCmd(String userId, String groupType) {
    this.userId = userId;
    this.groupType = groupType;
  }

  public List<Group> execute(Environment environment) throws Exception {
    IdentitySession identitySession = environment.get(IdentitySession.class);
    // Any non-null groupType goes to the typed query. Only null falls back to findGroupsByUser, so
    // the two constructors choose between the two session methods.
    if (groupType != null) {
      return identitySession.findGroupsByUserAndGroupType(userId, groupType);
    } else {
      return identitySession.findGroupsByUser(userId);
    }
  }
}
