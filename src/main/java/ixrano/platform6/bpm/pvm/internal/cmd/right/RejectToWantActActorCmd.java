/*
 * Builds the list of people a task can be sent back to when it is returned to a chosen earlier
 * activity, named by targetActivityName. It loads the execution and picks the most recent history
 * activity instance with that name. The search looks within this execution first, then anywhere in
 * the process instance. It lists the assignees of the completed or obsolete history tasks recorded
 * there as Users. The result has the same shape as in RejectToPrevActActorCmd. doretreattowant is
 * true during the lookup and reset to false only when a result object is returned.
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

/**
 * 获取向前任意驳回执行人列表
 * 
 */
public class RejectToWantActActorCmd extends AbstractCommand<TaskUserSelect> {
    private static final long serialVersionUID = 1L;

    protected String processInstanceId;

    protected String executionId;

    /**
     * Activity name of the step to return to; used for the history query and, through the row
     * found, for the task definition lookup.
     */
    protected String targetActivityName;

    protected String userId;

    public RejectToWantActActorCmd(String processInstanceId, String executionId, String targetActivityName,
        String userId) {
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
        this.targetActivityName = targetActivityName;
        this.userId = userId;
    }

    @Override
    @SuppressWarnings({"unchecked", "JpaQueryApiInspection"})
    public TaskUserSelect execute(Environment environment) throws Exception {
        // Starts a shard record keyed by the process instance. Every exit, a throw included, ends
        // it in the finally block below.
        ShardRecorder.getInstance().startRecord(this.processInstanceId, "任意退回", this.getClass().getName());
        try {
        DbSession dbSession = environment.get(DbSession.class);
        if ((processInstanceId == null) || (executionId == null)) {
            throw new BpmException("processInstanceId or executionId  does not exist");
        }
        // The id is used as given.
        ExecutionImpl execution = (ExecutionImpl)dbSession.findExecutionById(executionId);
        // A missing execution throws. No retry with a shortened id is made here.
        if (execution == null) {
            ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
            throw new BpmException("execution " + executionId + " does not exist");
        }
        // Marks the execution as being in a return-to-chosen-step lookup until the result is
        // built.
        execution.setVariable("doretreattowant", "true");
        TaskUserSelect curTask = new TaskVoForUserSelect();
        TaskUserSelect nextTask = new TaskVoForUserSelect();

        // 查询该流程下该执行流该节点最新的一个节点信息
        HistoryActivityInstanceImpl targetTaskAct = null;
        // Ordering by startTime descending makes element 0 the latest visit to the target
        // activity; this first query is restricted to the current execution's id.
        @SuppressWarnings("all")
        List targetActList =
            (List)dbSession.createHistoryActivityInstanceQuery().activityName(this.targetActivityName)
                .processInstanceId(this.processInstanceId).executionId(execution.getId()).orderDesc("startTime").list();
        // If this execution never visited the target, the query is repeated without the execution
        // filter, so a visit recorded under another execution of the same process instance is
        // found.
        if (targetActList == null || targetActList.size() < 1)
            targetActList =
                (List)dbSession.createHistoryActivityInstanceQuery().activityName(this.targetActivityName)
                    .processInstanceId(this.processInstanceId).orderDesc("startTime").list();
        // 有可能为主流程中，有可能被两个子流程中多次执行，或单个子流程多次执行
        if (targetActList != null && targetActList.size() > 0) {
            // The raw list's first element is cast to HistoryActivityInstanceImpl.
            targetTaskAct = (HistoryActivityInstanceImpl)targetActList.get(0);
        }

        // Neither query found the named activity.
        if (targetTaskAct == null)
            throw new BpmException("没有找到相关节点信息");
        // The history tasks are matched by the dbid of that latest visit only, so assignees of
        // earlier visits to the same activity are not listed.
        String preActDbid = targetTaskAct.getDbid();
        // 查询留痕历史记录
        String sql =
            "select t.assignee_, t.dbid_ from BPM_HIST_TASK t where (t.state_ = 'completed' or t.state_ = 'obsolete')";
        // Single quotes in the process instance id are doubled so the literal stays well formed,
        // e.g. a'b becomes a''b. Rows are limited to task_type_ '0' entries.
        sql +=
            "and t.procinst_ = '" + processInstanceId.replace("'", "''") + "' and t.task_type_ = '0' and t.hisactinst_ = '" + preActDbid
                + "'";

        List<Object[]> trackList = dbSession.findCommontListBySql(sql);
        // With no recorded task at the target, null is returned instead of an empty selection, and
        // doretreattowant is left at true.
        if (trackList == null || trackList.size() == 0) {
            ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
            return null;
        }

        // The definition is found by the activity name stored on the history row, which matched
        // targetActivityName in the query.
        TaskDefinitionImpl currentTaskDef =
            (TaskDefinitionImpl)execution.getProcessDefinition().getTaskDefinition(targetTaskAct.getActivityName());
        Map<String, String> activityMetaMap = currentTaskDef.getMetaMap();
        // 增加处理方式
        String dealType = currentTaskDef.getDealTypeDescription();
        String activityName = currentTaskDef.getName();
        // A null meta map is replaced by a fresh one so dealType and activityName can always be
        // added; a non-null map returned by getMetaMap receives the keys itself.
        if (activityMetaMap == null)
            activityMetaMap = new HashMap<String, String>();
        activityMetaMap.put("dealType", dealType);
        activityMetaMap.put("activityName", activityName);
        nextTask.setCurrentActivityAttr(activityMetaMap);

        // Each assignee id is resolved to a User by this new adapter instance.
        DefaultOrganAdapterImpl organregistration = new DefaultOrganAdapterImpl();
        List<User> userList = new ArrayList<User>();
        // There is one entry per history row with an assignee, so an assignee who held two tasks
        // there is listed twice. A row with a null assignee column is skipped.
        for (Object[] track : trackList) {
            if (track[0] == null)
                continue;
            // Concatenating with an empty string gives the column value's string form before the
            // lookup.
            userList.add(organregistration.getUserById((String)(track[0] + "")));
        }
        nextTask.setUserList(userList);
        // The result nests one level: curTask holds a one-element list whose only entry carries
        // the users and the meta map.
        List<TaskUserSelect> nextTaskList = new ArrayList<TaskUserSelect>();
        nextTaskList.add(nextTask);
        curTask.setNextTask(nextTaskList);
        execution.setVariable("doretreattowant", "false");
        return curTask;
        } finally {
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), this.processInstanceId);
        }
    }
}
