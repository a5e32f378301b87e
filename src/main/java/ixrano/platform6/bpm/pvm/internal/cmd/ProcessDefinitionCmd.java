/*
 * Resolves a process instance id to its process definition. It reads the history process instance
 * record, takes its definition id and fetches that definition from the repository service's cache.
 * A blank instance id, a missing history record or a blank definition id each return null instead
 * of throwing.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

public class ProcessDefinitionCmd implements Command<ProcessDefinitionImpl> {

    private static final long serialVersionUID = 1L;

    protected String processInstanceId;

    public ProcessDefinitionCmd(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    @Override
    public ProcessDefinitionImpl execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        RepositoryService repositoryService = environment.get(RepositoryService.class);

        // This check runs before any database access, so a blank id never reaches the session
        // lookup.
        if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId)))
        {
            return null;
        }
        HistoryProcessInstance historyProcessInstance = (HistoryProcessInstance)dbSession.get(
                HistoryProcessInstanceImpl.class, processInstanceId);
        if (historyProcessInstance == null)
        {
            return null;
        }
        String processDefinitionId = historyProcessInstance.getProcessDefinitionId();
        if (!ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processDefinitionId))) {
            // The cast requires the cached definition to be a ProcessDefinitionImpl; any other
            // implementation would throw ClassCastException here.
            return (ProcessDefinitionImpl)repositoryService.findProcessDefinitionFromCache(processDefinitionId);
        }
        return null;
    }
}
