/*
 * Tells whether a focused-task record exists for a task id: execute runs the history query's
 * lookup and returns true when it yields at least one row, false for a null or empty result.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.List;

@SuppressWarnings("unchecked")
public class GetExistedFocusedTask extends AbstractCommand<Boolean>
{
    protected String taskId;

    public GetExistedFocusedTask(String taskId)
    {
        this.taskId = taskId;
    }

    @Override
    public Boolean execute(Environment environment) throws Exception
    {
        DbSession dbSession = environment.get(DbSession.class);

        List<Object> rstList = dbSession.createHistoryTaskQuery().getExistedFocusedTask(taskId);

        if (null != rstList && rstList.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
