/*
 * Removes one focused-task record: execute builds a FocusedTaskImpl carrying only the given dbId,
 * hands it to the DbSession for deletion and returns true. An exception from the delete reaches
 * the caller instead of a false result.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.history.model.FocusedTaskImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

public class CancelFocusedTask extends AbstractCommand<Boolean> {

    private static final long serialVersionUID = 1L;

    protected String dbId;

    /*获取取消关注的dbId*/
    public CancelFocusedTask(String dbID) {
        dbId = dbID;
    }

    @Override
    public Boolean execute(Environment environment) throws Exception {
        boolean bool = false;
        DbSession dbSession = environment.get(DbSession.class);
        // Only the dbid is set on this entity, so it serves purely as the key of the row to
        // delete.
        FocusedTaskImpl ftTask = new FocusedTaskImpl();
        ftTask.setDbid(dbId);
        dbSession.delete(ftTask);
        bool = true;
        return bool;
    }
}
