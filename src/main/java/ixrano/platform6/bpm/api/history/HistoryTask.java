/*
 * Read-only view of one historical task, with String constants that name its take states and its
 * task states.
 */
package ixrano.platform6.bpm.api.history;

import java.util.Date;

public interface HistoryTask
{
	/** 已接收 */
	public static final String STATE_TAKE_RECEIVE = "receive";
	/** 已阅读 */
	public static final String STATE_TAKE_PERUSE = "peruse";
	/** 已处理 */
	public static final String STATE_TAKE_DONE = "done";
	/** 已删除 */
	public static final String STATE_TAKE_DELETE = "delete";
	/**
	 * These state values carry no STATE_TAKE_ prefix and form a separate group; HistoryTaskQuery
	 * has separate state and takeState filters.
	 */
	public static final String STATE_COMPLETED = "completed";
	public static final String STATE_OBSOLETE = "obsolete";
    //退回
    String STATE_TRANSMIT = "transmit";
    //传阅
    String STATE_READER = "reader";

	String getId();

	String getExecutionId();

	String getProcessInstance();

	Date getCreateTime();

	Date getEndTime();
	/**
	 * Duration is a primitive long, so it can never be null.
	 */
	public long getDuration();
	public String getState();

	public String getAssignee();

	public String getOutcome();

    public String getTaskFinished();
}
