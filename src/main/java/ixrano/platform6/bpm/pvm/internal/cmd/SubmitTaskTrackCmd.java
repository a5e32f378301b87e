/*
 * Records an opinion on a task's track. It finds the history task and loads its execution, stores
 * the message and compel manner as temporary variables on that execution, then fires an
 * UpdateTaskTrack history event carrying the task id, operation type, message and compel manner.
 * It always returns null.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTrack;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

public class SubmitTaskTrackCmd extends AbstractCommand<HistoryTrack> {

  private static final long serialVersionUID = 1L;

  protected String taskId;

  protected String message;

  protected String opType;

  protected String compelManner;

  public SubmitTaskTrackCmd(String taskId, String message, String compelManner, String opType) {
    this.taskId = taskId;
    this.message = message;
    this.compelManner = compelManner;
    this.opType = opType;
  }

  @Override
  public HistoryTrack execute(Environment environment) throws Exception {
    DbSession dbSession = environment.get(DbSession.class);
    // 补充任务跟踪信息，提交意见
    HistoryTaskImpl historyTask = dbSession.get(HistoryTaskImpl.class, taskId);
    if (historyTask == null) {
      throw new BpmException("task " + taskId + " doesn't exist");
    }
    String executionId = historyTask.getExecutionId();
    ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
    if (execution == null) {
      throw new BpmException("execution " + executionId + " of task " + taskId + " doesn't exist");
    }
    // The temporary variables get values passed through replaceNull2Space, while the event below
    // receives the raw fields, which may still be null.
    execution.setTempVariable(BpmVariableKey.MESSAGE, ComUtil.replaceNull2Space(this.message));
    execution.setTempVariable(BpmVariableKey.COMPELMANNER, ComUtil.replaceNull2Space(this.compelManner));
    // The temporary variables are set before the event fires, and the constructor slots left null
    // are not filled by this command.
    HistoryEvent.fire(
        new UpdateTaskTrack(null, this.taskId, this.opType, this.message, this.compelManner, null, null), execution);

    return null;
  }
}
