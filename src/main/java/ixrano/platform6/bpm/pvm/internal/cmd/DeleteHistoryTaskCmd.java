/*
 * Deletes the history task whose database id is dbid, if such a task exists, inside a
 * ShardRecorder record keyed by entryId. It returns dbid whether or not a row was deleted.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.hibernate.ShardRecorder;

/**
 *  删除流程历史数据记录信息指令
 */
public class DeleteHistoryTaskCmd extends AbstractCommand<String> {
    private static final long serialVersionUID = -2121154677673589310L;

    /**
     * A null or empty value skips both the lookup and the delete.
     */
    protected String dbid;

    /**
     * Used only as the key of the ShardRecorder start and end record.
     */
    protected String entryId;

    public DeleteHistoryTaskCmd(String dbid, String entryId) {
        this.dbid = dbid;
        this.entryId = entryId;
    }

    public String execute(Environment environment) throws Exception {
        ShardRecorder.getInstance().startRecord(entryId, "DeleteHistoryTaskCmd", getClass().getName());
        DbSession dbSession = environment.get(DbSession.class);
        if (dbid != null && !dbid.equals("")) {
            HistoryTaskImpl histTask = dbSession.get(HistoryTaskImpl.class, dbid);
            if (histTask != null) {
                dbSession.delete(histTask);
            }
        }
        ShardRecorder.getInstance().endRecord(getClass().getName(), entryId);
        // Returned even when no task matched, so the result does not show whether a delete
        // happened.
        return dbid;
    }

}
