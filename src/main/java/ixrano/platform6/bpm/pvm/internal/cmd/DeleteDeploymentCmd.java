/*
 * Removes a deployment together with what depends on it, in a fixed order. For each process
 * definition of the deployment, it deletes every process instance and then the definition's
 * history. Only after all definitions are done does it delete the deployment through the
 * repository session. Failures of the id check or the lookup stop the command before anything is
 * deleted.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.session.RepositorySession;

import java.util.List;

/**
 * Deletes a deployment with everything that depends on it: the process instances of its process
 * definitions (with their tasks), their history, then the deployment, its resources and
 * properties.
 */
public class DeleteDeploymentCmd extends AbstractCommand<Void> {

  private static final long serialVersionUID = 1L;

  protected String deploymentId;

  public DeleteDeploymentCmd(String deploymentId) {
    // An empty id is refused like null, when the command is built, so execute never runs with a
    // blank id.
    if (deploymentId == null || deploymentId.equals("")) {
      throw new BpmException("deploymentId is null");
    }
    this.deploymentId = deploymentId;
  }

  @Override
  public Void execute(Environment environment) throws Exception {
    RepositorySession repositorySession = environment.get(RepositorySession.class);
    DbSession dbSession = environment.get(DbSession.class);
    DeploymentImpl deployment = repositorySession.getDeployment(deploymentId);
    // An unknown id throws rather than returning quietly, so a caller can tell a missing
    // deployment from a deleted one.
    if (deployment == null) {
      throw new BpmException("deployment " + deploymentId + " does not exist");
    }
    for (String processDefinitionId : deployment.getProcessDefinitionIds()) {
      List<String> processInstanceIds = dbSession.findProcessInstanceIds(processDefinitionId);
      // A null list from the db session is treated as no instances.
      if (processInstanceIds != null) {
        for (String processInstanceId : processInstanceIds) {
          // Instances are removed one by one, each before the history of its definition and before
          // the deployment itself.
          dbSession.deleteProcessInstance(processInstanceId, true, true);
        }
      }
      dbSession.deleteProcessDefinitionHistory(processDefinitionId);
    }
    // Runs last, after every process definition of the deployment has had its instances and
    // history removed.
    repositorySession.deleteDeployment(deploymentId);
    return null;
  }
}
