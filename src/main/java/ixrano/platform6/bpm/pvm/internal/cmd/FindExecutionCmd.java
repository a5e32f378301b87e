/*
 * Looks up one execution by id in the current DbSession and returns it unchanged, or null when the
 * session finds none. A null id is rejected when the command is built, not when it runs.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

/**
 * 通过执行ID查找执行指令
 *
 */
public class FindExecutionCmd extends AbstractCommand<Execution> {

    private static final long serialVersionUID = 1L;

    protected String executionId;

    public FindExecutionCmd(String executionId) {
        if (executionId == null) {
            throw new BpmException("executionId is null");
        }
        this.executionId = executionId;
    }

    public Execution execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        Execution execution = dbSession.findExecutionById(executionId);
        return execution;
    }
}
