/*
 * Prepares a reject-to-draft step by offering the process starters as the only candidates for the
 * start activity. The starter memberships and the start activity name come from the execution
 * variables BpmVariableKey.STARTER and BpmVariableKey.START. The variable doretreattodraft is
 * "true" while the selection is built and is reset to "false" only on the successful return. The
 * result has the same shape as the other selection commands: one next task holding the users and
 * the start activity's meta map.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskVoForUserSelect;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RejectToFirstActActorCmd extends AbstractCommand<TaskUserSelect> {

    private static final long serialVersionUID = 1L;

    protected String processInstanceId;
    protected String executionId;

    public RejectToFirstActActorCmd(final String processInstanceId, final String executionId) {
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
    }

    @Override
    public TaskUserSelect execute(final Environment environment) throws Exception {

        // The method ends this recording explicitly before each return and throw, not in a finally
        // block, so any new exit must call endRecord as well.
        ShardRecorder.getInstance().startRecord(processInstanceId, "reject_first", this.getClass().getName());
        final DbSession dbSession = environment.get(DbSession.class);
        final ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
        if (execution == null) {
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
            throw new BpmException("execution " + executionId + " does not exist");
        }
        execution.setVariable("doretreattodraft", "true");

        final TaskUserSelect curTask = new TaskVoForUserSelect();
        final TaskUserSelect nextTask = new TaskVoForUserSelect();
        // The variable is cast unchecked to a list of MembershipImpl; if it is null there are no
        // candidates, and the method returns null while doretreattodraft stays "true".
        final List<MembershipImpl> membershipList = (List<MembershipImpl>) execution.getVariable(BpmVariableKey.STARTER);
        if (membershipList == null) {
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
            return null;
        }
        final List<User> userList = new ArrayList<User>();
        // One user is added per membership, so a starter with several memberships appears more
        // than once.
        for (final MembershipImpl membershipImpl : membershipList) {
            userList.add(membershipImpl.getUser());
        }
        nextTask.setUserList(userList);

        final String startAct = (String) execution.getVariable(BpmVariableKey.START);
        // startAct names the start activity's task definition, whose meta map gets dealType and
        // activityName as in the reject-to-activity command.
        final TaskDefinitionImpl currentTaskDef = execution.getProcessDefinition().getTaskDefinition(startAct);
        Map<String, String> activityMetaMap = currentTaskDef.getMetaMap();
        final String dealType = currentTaskDef.getDealTypeDescription();
        final String activityName = currentTaskDef.getName();

        if (activityMetaMap == null) {
            activityMetaMap = new HashMap<String, String>();
        }
        activityMetaMap.put("dealType", dealType);
        activityMetaMap.put("activityName", activityName);

        nextTask.setCurrentActivityAttr(activityMetaMap);

        final List<TaskUserSelect> nextTaskList = new ArrayList<TaskUserSelect>();

        nextTaskList.add(nextTask);
        curTask.setNextTask(nextTaskList);

        execution.setVariable("doretreattodraft", "false");
        ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
        return curTask;
    }

}
