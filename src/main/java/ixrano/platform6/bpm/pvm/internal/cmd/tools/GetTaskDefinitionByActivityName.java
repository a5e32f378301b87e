/*
 * Returns the meta map of a task definition, found by activity name in the process definition
 * resolved from processInstanceId. The name defaults to the execution's current activity. The
 * execution is looked up by id first and must exist even when a name is given; otherwise a
 * BpmException is thrown.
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
import ixrano.platform6.commons.utils.ComUtil;

import java.util.HashMap;
import java.util.Map;

public class GetTaskDefinitionByActivityName extends AbstractCommand<Map<String, String>> {
    private static final long serialVersionUID = 1L;

    protected String processInstanceId;

    protected String executionId;
    
    protected String activityName;
    
    /**
     * Only executionId is checked; a null or empty activityName is resolved later in execute.
     */
    public GetTaskDefinitionByActivityName(String processInstanceId, String executionId, String activityName) {
        if (executionId == null) {
            throw new BpmException("executionId is null");
        }
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
        this.activityName = activityName;
    }
    
    public Map<String, String> execute(Environment environment) throws Exception {
        Map<String, String> metaMap = new HashMap<String, String>();
        DbSession dbSession = environment.get(DbSession.class);
        ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
        if (execution == null) {
            throw new BpmException("execution " + executionId + " does not exist");
        }
        // Overwrites the field, so a reused command object keeps the name that was resolved the
        // first time.
        if (activityName == null || activityName.equals(ComUtil.EMPTY)) {
            activityName = execution.getActivityName();
        }
        // The definition comes from processInstanceId, not from the execution, so both ids are
        // expected to belong to the same instance.
        ProcessDefinitionImpl processDefinition = new ProcessDefinitionCmd(processInstanceId).execute(environment);
        TaskDefinitionImpl currentTask = processDefinition.getTaskDefinition(activityName);
        
        // An unknown activity name leaves the new empty HashMap as the result, so a definition
        // without a task of that name gives an empty map rather than null.
        if(currentTask != null) {
            metaMap = currentTask.getMetaMap();
        }
        
        return metaMap;
    }
}
