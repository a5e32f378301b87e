/*
 * Returns the dbid of the deployment that owns the deployment property found in the
 * RepositorySession for the given process definition id.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.session.RepositorySession;

/**
 * 通过流程ID查找定义属性信息指令
 *
 */
public class FindDeploymentPropertyByProcessDefinitionIdCmd implements Command<String> {
    private static final long serialVersionUID = 1L;

    private String processDefinitionId;

    public FindDeploymentPropertyByProcessDefinitionIdCmd(String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    public String execute(Environment environment) throws Exception {
        RepositorySession repositorySession = environment.get(RepositorySession.class);
        // The lookup result is dereferenced directly to reach its deployment, so there is no null
        // branch for an unknown id.
        return repositorySession.findDeploymentPropertyByProcessDefinitionId(processDefinitionId).getDeployment().getDbid();
    }

}
