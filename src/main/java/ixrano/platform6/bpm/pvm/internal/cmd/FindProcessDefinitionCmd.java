package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.pvm.internal.session.RepositorySession;

/**
 * Finds a deployed process definition by its id, by its key (the latest version) or by the id
 * of its deployment; null if there is none.
 */
public class FindProcessDefinitionCmd extends AbstractCommand<ProcessDefinition> {

  private static final long serialVersionUID = 1L;

  public static final int BY_ID = 0;
  public static final int BY_KEY = 1;
  public static final int BY_DEPLOYMENT_ID = 2;

  protected int by;
  protected String value;

  /** by is one of BY_ID, BY_KEY, BY_DEPLOYMENT_ID */
  public FindProcessDefinitionCmd(int by, String value) {
    this.by = by;
    this.value = value;
  }

  @Override
  public ProcessDefinition execute(Environment environment) throws Exception {
    if (value == null || value.equals("")) {
      return null;
    }
    RepositorySession repositorySession = environment.get(RepositorySession.class);
    switch (by) {
      case BY_KEY:
        return repositorySession.findProcessDefinitionByKey(value);
      case BY_DEPLOYMENT_ID:
        return repositorySession.findProcessDefinitionByDeploymentId(value);
      default:
        return repositorySession.findProcessDefinitionById(value);
    }
  }
}
