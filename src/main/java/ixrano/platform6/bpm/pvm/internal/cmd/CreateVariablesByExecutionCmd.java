/*
 * Creates one variable on a process execution for each entry of the inherited variables map, with
 * the work wrapped in a ShardRecorder start and end record keyed by the execution's process
 * instance id. When the current DbSession can load the execution, that copy is used instead of the
 * object passed in. The historyEnabled flag is passed through to every createVariable call.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.Iterator;
import java.util.Map;

public class CreateVariablesByExecutionCmd extends VariablesCmd<Void> {

    protected Execution execution;
    /**
     * Passed unchanged as the last argument of each createVariable call.
     */
    protected boolean historyEnabled;

    private static final long serialVersionUID = 1L;

    public CreateVariablesByExecutionCmd(Execution execution, boolean historyEnabled) {
        super();
        this.execution = execution;
        this.historyEnabled = historyEnabled;
    }

    @SuppressWarnings("rawtypes")
    public Void execute(Environment environment) throws Exception {
        ShardRecorder.getInstance().startRecord(execution.getProcessInstanceId(), "save_variable", getClass().getName());
        if (execution != null) {
            // the execution handed in was read in an earlier transaction: work on the one of this session
            ExecutionImpl executionImpl = (ExecutionImpl) environment.get(DbSession.class).findExecutionById(execution.getId());
            if (executionImpl == null) {
                // Falls back to the caller's object when the session has no execution with that
                // id; the cast expects an ExecutionImpl.
                executionImpl = (ExecutionImpl) execution;
            }
            Iterator iterator = variables.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pair = (Map.Entry) iterator.next();
                // Keys are cast to String, and the third argument is always null.
                executionImpl.createVariable((String) pair.getKey(), pair.getValue(), null, historyEnabled);
            }
        }
        ShardRecorder.getInstance().endRecord(getClass().getName(), execution.getProcessInstanceId());
        return null;
    }
}
