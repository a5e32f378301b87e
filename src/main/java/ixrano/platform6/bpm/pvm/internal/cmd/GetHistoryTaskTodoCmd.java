/*
 * Builds native SQL for one user's open history tasks: assigned to the user, no end time, not
 * finished, task state 1, and a state that is null or other than completed or obsolete. It returns
 * the raw rows through findCommontListBySql, ordered by priority and then newest first.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.List;

/**
 * 获取某人的历史任务
 *
 */
public class GetHistoryTaskTodoCmd extends AbstractCommand<List<Object>> {

    private static final long serialVersionUID = -2121154677673589310L;

    //用户id
    protected String userId;

    public GetHistoryTaskTodoCmd(String userId) {
        this.userId = userId;
    }

    public List<Object> execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        // 转义单引号，防止SQL注入
        String safeUserId = userId == null ? null : userId.replace("'", "''");
        String sql = "";
        sql += " select t.dbid_,";
        sql += "    t.task_title_,";
        sql += "    t.task_senduser_,";
        sql += "    t.task_senddept_,";
        sql += "    t.form_,";
        sql += "    t.priority_,";
        sql += "    t.create_,";
        sql += "    t.execution_,";
        sql += "    t.procinst_,";
        sql += "    t.task_b_id_,";
        sql += "    t.process_def_name_,";
        sql += "    t.take_state_";
        sql += " from BPM_HIST_TASK t";
        sql += "  where t.assignee_ = '" + safeUserId + "'";
        sql += "  and (t.state_ is null or (t.state_ != 'completed' and t.state_ != 'obsolete')) ";
        sql += "  and t.end_ is null";
        sql += "  and t.task_finished_ = '0'";
        sql += "  and t.task_state_ = '1'";
        sql += "  order by t.priority_ desc, t.create_ desc ";

        // Rows hold the twelve selected columns in select order, so callers read them by position.
        return dbSession.findCommontListBySql(sql);
    }

}
