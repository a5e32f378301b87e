/*
 * Read-only view of task history with the same accessors as HistoryTask, but without its state
 * constants and without sharing a supertype.
 */
package ixrano.platform6.bpm.api.history;

import java.util.Date;

public interface FocusedTask
{
    String getId();
    String getExecutionId();
    String getProcessInstance();
    Date getCreateTime();
    Date getEndTime();
    public long getDuration();
    public String getState();
    public String getAssignee();
    public String getOutcome();
    public String getTaskFinished();
}
