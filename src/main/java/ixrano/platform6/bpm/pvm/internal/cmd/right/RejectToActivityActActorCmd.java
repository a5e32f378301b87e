/*
 * Prepares a reject-to-activity step. It finds the most recent history record of the target
 * activity and offers as candidates the users who handled that record's tasks. The execution
 * variable doretreattoactivity is "true" while this runs and is set back to "false" only on the
 * successful return, so a null return or a thrown exception leaves it "true". Candidates come from
 * a direct SQL query on BPM_HIST_TASK, and DefaultOrganAdapterImpl turns each assignee id into a
 * User. The result has the same shape as the other selection commands: a TaskUserSelect whose one
 * next task holds the users and the target activity's meta map.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.organ.DefaultOrganAdapterImpl;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskVoForUserSelect;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RejectToActivityActActorCmd extends AbstractCommand<TaskUserSelect> {

    private static final long serialVersionUID = 1L;

    protected String processInstanceId;
    protected String executionId;
    protected String targetActivityName;
    protected String userId;

    public RejectToActivityActActorCmd(final String processInstanceId, final String executionId, final String targetActivityName,
            final String userId) {
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
        this.targetActivityName = targetActivityName;
        this.userId = userId;
    }

    @Override
    public TaskUserSelect execute(final Environment environment) throws Exception {

        // Every exit, a throw included, ends this recording in the finally block below.
        ShardRecorder.getInstance().startRecord(processInstanceId, "跨节点退回", this.getClass().getName());
        try {
        final DbSession dbSession = environment.get(DbSession.class);
        if (processInstanceId == null || executionId == null) {
            throw new BpmException("processInstanceId or executionId  does not exist");
        }
        final ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
        // Unlike the null-id check above, this path also removes the recorder's local variable
        // before throwing.
        if (execution == null) {
            ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
            throw new BpmException("execution " + executionId + " does not exist");
        }
        execution.setVariable("doretreattoactivity", "true");

        final TaskUserSelect curTask = new TaskVoForUserSelect();
        final TaskUserSelect nextTask = new TaskVoForUserSelect();
        HistoryActivityInstanceImpl targetTaskAct = null;
        // First tries the target activity's records on this execution, newest start time first; if
        // there are none, the search widens to every execution of the process instance.
        List targetActList = dbSession.createHistoryActivityInstanceQuery().activityName(targetActivityName)
                .processInstanceId(processInstanceId).executionId(execution.getId()).orderDesc("startTime").list();
        if ((targetActList == null) || (targetActList.size() < 1)) {
            targetActList = dbSession.createHistoryActivityInstanceQuery().activityName(targetActivityName)
                    .processInstanceId(processInstanceId).orderDesc("startTime").list();
        }
        if ((targetActList != null) && (targetActList.size() > 0)) {
            // Only the newest record is used; earlier visits to the same activity are ignored.
            targetTaskAct = (HistoryActivityInstanceImpl) targetActList.get(0);
        }
        if (targetTaskAct == null) {
            throw new BpmException("没有找到相关节点信息");
        }
        final String preActDbid = targetTaskAct.getDbid();

        // quotes in the id are doubled so it cannot break out of the SQL literal
        String sql = "select t.assignee_, t.dbid_ from BPM_HIST_TASK t where (t.state_ = 'completed' or t.state_ = 'obsolete')";
        // Only tasks in state completed or obsolete, with task type '0' and tied to that history
        // activity record, count. Column 0 is the assignee and column 1 the task dbid, which is
        // not read.
        sql += "and t.procinst_ = '" + processInstanceId.replace("'", "''") + "' and t.task_type_ = '0' and t.hisactinst_ = '" + preActDbid + "'";
        final List<Object[]> trackList = dbSession.findCommontListBySql(sql);
        // No qualifying tasks means no candidates, and the method returns null rather than an
        // empty selection.
        if ((trackList == null) || (trackList.size() == 0)) {
            ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
            return null;
        }
        // The task definition is looked up by the history record's activity name, through the
        // execution's own process definition.
        final TaskDefinitionImpl currentTaskDef = execution.getProcessDefinition().getTaskDefinition(targetTaskAct.getActivityName());
        Map<String, String> activityMetaMap = currentTaskDef.getMetaMap();
        final String dealType = currentTaskDef.getDealTypeDescription();
        final String activityName = currentTaskDef.getName();

        if (activityMetaMap == null) {
            activityMetaMap = new HashMap<String, String>();
        }
        // Only dealType and activityName are added here, unlike the reader selection, which also
        // sets userSelectType and isSelectUser.
        activityMetaMap.put("dealType", dealType);
        activityMetaMap.put("activityName", activityName);

        nextTask.setCurrentActivityAttr(activityMetaMap);

        final DefaultOrganAdapterImpl organregistration = new DefaultOrganAdapterImpl();
        final List<User> userList = new ArrayList<User>();
        for (final Object[] track : trackList) {
            // One user is added per task row, so an assignee who handled several tasks appears
            // more than once. A row with a null assignee column is skipped.
            if (track[0] == null) {
                continue;
            }
            // getUserById receives the column value converted to a string with + "".
            userList.add(organregistration.getUserById(track[0] + ""));
        }
        nextTask.setUserList(userList);

        final List<TaskUserSelect> nextTaskList = new ArrayList<TaskUserSelect>();
        nextTaskList.add(nextTask);
        curTask.setNextTask(nextTaskList);

        // The flag is reset only here, after the selection has been fully built.
        execution.setVariable("doretreattoactivity", "false");
        return curTask;
        } finally {
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
        }
    }

}
