/*
 * Maps an id to the dbid of its history process instance, which the other commands call the entry
 * id. It returns null when no history record exists. A null id is rejected in the constructor.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

/**
 * 通过执行ID流程实例ID指令
 *
 */
public class FindProcessIdByExecutionCmd extends AbstractCommand<String> {
    private static final long serialVersionUID = 1L;

    protected String executionId;

    public FindProcessIdByExecutionCmd(String executionId) {
        if (executionId == null) {
            throw new BpmException("executionId is null");
        }
        this.executionId = executionId;
    }

    public String execute(Environment environment) throws Exception {
		DbSession dbSession = environment.get(DbSession.class);
		// The given execution id is passed to the lookup as the history process instance id.
		HistoryProcessInstanceImpl historyProcessInstance = dbSession.findHistoryProcessInstanceById(executionId);
		String entryId = null;
		if (historyProcessInstance != null) {
			entryId = historyProcessInstance.getDbid();
		}
		return entryId;
    }
}
