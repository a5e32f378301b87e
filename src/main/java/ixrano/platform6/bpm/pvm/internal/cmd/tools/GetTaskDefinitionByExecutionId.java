/*
 * Finds the task definition for the activity the given execution currently sits in, within the
 * process definition resolved from processInstanceId. A null executionId fails in the constructor,
 * and an unknown one fails in execute with a BpmException.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.ProcessDefinitionCmd;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;

public class GetTaskDefinitionByExecutionId extends AbstractCommand<TaskDefinitionImpl> {
    private static final long serialVersionUID = 1L;

    protected String processInstanceId;

    protected String executionId;
    
    public GetTaskDefinitionByExecutionId(String processInstanceId, String executionId) {
        if (executionId == null) {
            throw new BpmException("executionId is null");
        }
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
    }
    
    public TaskDefinitionImpl execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
        if (execution == null) {
            throw new BpmException("execution " + executionId + " does not exist");
        }
        
        // The definition is resolved from processInstanceId rather than from the execution, and
        // only the execution's activity name links the two.
        ProcessDefinitionImpl processDefinition = new ProcessDefinitionCmd(processInstanceId).execute(environment);
        // Whatever getTaskDefinition returns for that name is passed back unchecked, including a
        // missing definition.
        TaskDefinitionImpl currentTask = processDefinition.getTaskDefinition(execution.getActivityName());
        
        return currentTask;
    }
}
