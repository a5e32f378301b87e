/*
 * Marks a to-read task as read. A task in state "reader" is finished directly. A task in state
 * "transmit" is completed through CompleteTransmitedCmd, but only when the caller asked for it.
 * The result is true when a task was completed and false otherwise. The work after validation runs
 * inside a ShardRecorder record tagged with a fresh id from ComUtil.getId.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;

/**
 * <pre>
 * 功能描述：完成待阅
 * </pre>
 */
public class FinishreaderCmd implements Command<Boolean> {
    private static final long serialVersionUID = 1L;
    private String entryId ;

    private String taskId ;

    private boolean doTask ;

    /**
     * The task id comes first and the instance id second, the reverse of CompleteTransmitedCmd.
     * doTask becomes true only for the exact string "true", so "TRUE" or null give false.
     */
    public FinishreaderCmd(final String taskId,final String entryId, final String doTask) {
        this.entryId = entryId;
        this.taskId = taskId;
        this.doTask = "true".equals(doTask);
    }

    @Override
    public Boolean execute(final Environment environment) throws Exception {
        if (this.entryId == null || "".equals(this.entryId)) {
            throw new BpmException("参数entryId为空");
        }
        if (this.taskId == null || "".equals(this.taskId)) {
            throw new BpmException("参数taskId为空");
        }
        String id = ComUtil.getId();
        ShardRecorder.getInstance().startRecord(entryId,"完成待阅任务", this.getClass().getName(), id);
        try {
            DbSession dbSession = environment.get(DbSession.class);
            HistoryTaskImpl historyTaskImpl = dbSession.get(HistoryTaskImpl.class, this.taskId);
            if (historyTaskImpl == null) {
                throw new BpmException("不存在的任务");
            }
            final String state = historyTaskImpl.getState();
            // A reader task only gets its finished flag and end time, and no track row is written
            // for it.
            if ("reader".equals(state)) {
                //设置已阅
                historyTaskImpl.setTaskFinished("1");
                historyTaskImpl.setEndTime(Clock.getTime());
                dbSession.update(historyTaskImpl);
                TodoInterceptorUtil.TodoInterForUpdate(historyTaskImpl);
                return true;
            } else if ("transmit".equals(state)) {
                if (this.doTask) {
                    //直接让传阅任务完成
                    final CompleteTransmitedCmd completeTransmitedCmd = new CompleteTransmitedCmd(this.entryId, this.taskId, historyTaskImpl.getAssignee(),
                            historyTaskImpl.getAssigneeDept(), "已阅", false);
                    // The false flag keeps the nested command from opening and closing its own
                    // ShardRecorder record inside the one opened here. The assignee and department
                    // come from the task itself, and the message is "已阅".
                    completeTransmitedCmd.execute(environment);
                    return true;
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId, id);
        }
        // This is reached for any other state, or for a transmit task when doTask is false. In
        // those cases the task is left unchanged.
        return false;
    }
}
