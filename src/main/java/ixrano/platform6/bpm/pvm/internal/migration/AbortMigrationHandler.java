/*
 * Handles the abort kind of migration: the running instance is ended instead of being moved to the
 * new definition. The new definition and the migration descriptor are not used.
 */
package ixrano.platform6.bpm.pvm.internal.migration;

import ixrano.platform6.bpm.api.ExecutionService;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;

/**
 * 描述:Abort类型的迁移 <br>
 */
public class AbortMigrationHandler implements MigrationHandler {
    @Override
    public void migrateInstance(ProcessDefinition newProcessDefinition, ProcessInstance processInstance, MigrationDescriptor migrationDescriptor, String userId) {
        ExecutionService executionService = EnvironmentImpl.getFromCurrent(ExecutionService.class);
        // When the current environment has no ExecutionService, the method returns quietly and the
        // instance is left running.
        if (executionService == null) {
            return;
        }
        // Ends the instance in the "aborted" state with an empty reason, recording userId as the
        // user who ended it.
        executionService.endProcessInstance(processInstance.getId(), userId, "aborted", "");
    }
}
