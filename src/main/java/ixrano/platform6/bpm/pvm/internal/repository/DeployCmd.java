package ixrano.platform6.bpm.pvm.internal.repository;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.session.RepositorySession;

/**
 * Stores a new deployment through the repository session of the command's environment and returns
 * the deployment id.
 */
public class DeployCmd extends AbstractCommand<String> {

  private static final long serialVersionUID = 1L;

  protected DeploymentImpl deployment;

  public DeployCmd(DeploymentImpl deployment) {
    this.deployment = deployment;
  }

  public String execute(Environment environment) {
    RepositorySession repositorySession = environment.get(RepositorySession.class);
    if (repositorySession == null) {
      repositorySession = new RepositorySessionImpl();
    }
    return repositorySession.deploy(deployment);
  }
}
