package ixrano.platform6.bpm.pvm.internal.migration;

import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.ProcessInstance;

/**
 * Migration mechanism of instance manager
 */
public interface MigrationHandler {
    //Migrate the process instance with new process definition
    void migrateInstance(ProcessDefinition newProcessDefinition, ProcessInstance processInstance, MigrationDescriptor migrationDescriptor, String userId);
}
