/*
 * Callback contract whose implementations receive a task definition, entry id, current task name,
 * execution and candidate user list, and return nothing.
 */
package ixrano.platform6.bpm.bpmreform.thirdinterface;

import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;

import java.util.List;

public interface GetCandidateUsersInterFace {

    void execute(TaskDefinitionImpl taskDefinition, String entryId, String currentTaskName,ExecutionImpl e, List<User> candidateUsers);
}
