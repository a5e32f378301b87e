/*
 * Returns the executions that the DbSession's execution query finds for one process instance id.
 * The id is checked for null in the constructor, so execute never runs without one.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.List;

/**
 * 通过流程实例ID查找执行指令
 *
 */
public class FindExecutionsByProcessInstanceIdCmd extends AbstractCommand<List<Execution>> {
    private static final long serialVersionUID = 1L;

    protected String processInstanceId;

    public FindExecutionsByProcessInstanceIdCmd(String processInstanceId) {
        if (processInstanceId == null) {
            throw new BpmException("processInstanceId is null");
        }
        this.processInstanceId = processInstanceId;
    }

    public List<Execution> execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        // The query result is returned as it comes, with no filtering or copying here.
        List<Execution> result = dbSession.createExecutionQuery().getExecutionByProcessInstanceId(processInstanceId);

        return result;
    }

}
