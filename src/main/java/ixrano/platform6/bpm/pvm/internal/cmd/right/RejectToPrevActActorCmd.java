/*
 * Builds the list of people a task can be sent back to when it is returned one step. The command
 * loads the execution and finds the history activity instance of its previous task activity. It
 * reads the completed or obsolete history tasks recorded there and turns each assignee into a
 * User. The result is a TaskUserSelect whose single next task carries the target task definition's
 * meta map and that user list. The variable doretreattoprev is set to true at the start and reset
 * to false only when a result object is returned.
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
 * 获取退回上一步执行人列表
 * 
 */
public class RejectToPrevActActorCmd extends AbstractCommand<TaskUserSelect> {
    private static final long serialVersionUID = 1L;

    /**
     * Process instance id; it keys the shard record and filters the history task query.
     */
    protected String processInstanceId;

    /**
     * Execution to inspect; execute may overwrite it with its first 65 characters when the full id
     * finds nothing.
     */
    protected String executionId;

    public RejectToPrevActActorCmd(String processInstanceId, String executionId) {
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
    }

    @Override
    public TaskUserSelect execute(Environment environment) throws Exception {
        // Starts a shard record keyed by the process instance. Every exit, a throw included, ends
        // it in the finally block below.
        ShardRecorder.getInstance().startRecord(this.processInstanceId, "退回上一步", this.getClass().getName());
        try {
        DbSession dbSession = environment.get(DbSession.class);
        // Both ids are checked after the shard record has started, so this throw still passes
        // through the finally block.
        if ((processInstanceId == null) || (executionId == null)) {
            throw new BpmException("processInstanceId or executionId  does not exist");
        }

        ExecutionImpl execution = (ExecutionImpl)dbSession.findExecutionById(executionId);
        if (execution == null) {
            // Fallback lookup: an id longer than 65 characters is cut to its first 65 and looked
            // up again. The field itself is overwritten, so the error message below shows the
            // shortened id.
            if (this.executionId.length() > 65) {
                this.executionId = this.executionId.substring(0, 65);
                execution = (ExecutionImpl)dbSession.findExecutionById(executionId);
            }
            if (execution == null) {
                // Clears this command's local variable in the recorder before throwing; the
                // finally block still ends the record.
                ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
                throw new BpmException("execution " + executionId + " does not exist");
            }
        }
        // Marks the execution as being in a return-to-previous lookup until the result is built.
        execution.setVariable("doretreattoprev", "true");
        TaskUserSelect curTask = new TaskVoForUserSelect();
        TaskUserSelect nextTask = new TaskVoForUserSelect();

        // 查询该流程该执行流ID下最新的一个节点信息
        String histActDbId = execution.getHistoryActivityInstanceDbid();
        // The execution's current history activity instance is the starting point from which
        // getPreviousTaskActivity walks back.
        HistoryActivityInstanceImpl histActiInst = dbSession.get(HistoryActivityInstanceImpl.class, histActDbId);
        // 获取上一水平的节点
        HistoryActivityInstanceImpl targetTaskAct = histActiInst.getPreviousTaskActivity(histActiInst);

        if (targetTaskAct == null)
            throw new BpmException("没有找到相关节点信息");
        String preActDbid = targetTaskAct.getDbid();
        // 查询留痕历史记录
        String sql =
            "select t.assignee_, t.dbid_ from BPM_HIST_TASK t where (t.state_ = 'completed' or t.state_ = 'obsolete')";
        // Single quotes in the process instance id are doubled so the literal stays well formed,
        // e.g. a'b becomes a''b. Rows are limited to task_type_ '0' entries of the target history
        // activity.
        sql +=
            "and t.procinst_ = '" + processInstanceId.replace("'", "''") + "' and t.task_type_ = '0' and t.hisactinst_ = '" + preActDbid
                + "'";

        List<Object[]> trackList = dbSession.findCommontListBySql(sql);
        // With no recorded task at the target, null is returned instead of an empty selection, and
        // doretreattoprev is left at true.
        if (trackList == null || trackList.size() == 0) {
            ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
            return null;
        }

        // The definition is looked up by the target's activity name, not the current activity's.
        TaskDefinitionImpl currentTaskDef =
            (TaskDefinitionImpl)execution.getProcessDefinition().getTaskDefinition(targetTaskAct.getActivityName());
        Map<String, String> activityMetaMap = currentTaskDef.getMetaMap();
        // 增加处理方式
        String dealType = currentTaskDef.getDealTypeDescription();
        String activityName = currentTaskDef.getName();
        // When getMetaMap returns a map, dealType and activityName are put into that map; a null
        // map is replaced by a fresh one so both keys can be added.
        if (activityMetaMap == null)
            activityMetaMap = new HashMap<String, String>();
        activityMetaMap.put("dealType", dealType);
        activityMetaMap.put("activityName", activityName);
        nextTask.setCurrentActivityAttr(activityMetaMap);

        DefaultOrganAdapterImpl organregistration = new DefaultOrganAdapterImpl();
        List<User> userList = new ArrayList<User>();
        // Each assignee id is resolved to a User by a new adapter instance created just above.
        for (Object[] track : trackList) {
            // There is one entry per history row with an assignee, so an assignee who held two
            // tasks there is listed twice. A row with a null assignee column is skipped.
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
        execution.setVariable("doretreattoprev", "false");
        return curTask;
        } finally {
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), this.processInstanceId);
        }

    }
}
