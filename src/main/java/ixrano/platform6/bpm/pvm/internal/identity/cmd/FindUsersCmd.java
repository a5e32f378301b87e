/*
 * Command with no parameters that fetches the full user list from the IdentitySession in the
 * executing environment and returns it without filtering.
 */
package ixrano.platform6.bpm.pvm.internal.identity.cmd;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.pvm.internal.identity.spi.IdentitySession;

import java.util.List;

public class FindUsersCmd implements Command<List<User>> {
  
  private static final long serialVersionUID = 1L;

  public List<User> execute(Environment environment) {
    IdentitySession identitySession = environment.get(IdentitySession.class);
    return identitySession.findUsers();
  }

}
