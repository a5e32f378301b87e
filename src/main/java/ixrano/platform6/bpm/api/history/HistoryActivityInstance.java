/*
 * Read-only history of one activity in a process: name, alias, start and end times, duration,
 * execution id and the transition names taken, plus four String state constants.
 */
package ixrano.platform6.bpm.api.history;

import java.util.Date;
import java.util.List;

/**
 * 
 *  功能描述: 
 *  状态: <br/>
 *       1: 单个通过。即代表只有一个历史节点到当前节点<br/>
 *       2: 多个通过并且通过顺寻是按照大于显示列表顺序。即代表到达当前节点有多个，且通过顺序是从大到小<br/>
 *       3：多个通过并且通过顺寻是随机。即代表到达当前节点有多个，且通过顺序是不固定<br/>
 *       4：多个通过，但只显示在一条线上
 *  
 */
public interface HistoryActivityInstance
{

    /**单条记录回退
     */
    public final static String STATE_SINGLE = "1";

    /**多条记录回退，按顺序执行
     */
    public final static String STATE_MANY_ORDER = "2";

    /**多条记录回退，不按顺序执行
     */
    public final static String STATE_MANY_RANDOM = "3";

    /**多条记录回退，只显示一条
     */
    public final static String STATE_MANY_MERGE = "4";
	/**
	 * ActivityName 代表的是那个Activity，比如：审批同意。
	 * @return
	 */
	String getActivityName();

    /**
     * 别名
     */
    public String getAlias();
    
	public String getHistActiPre();

	Date getStartTime();

	Date getEndTime();
    /**
     * Duration is a separate primitive long beside the two Date values; this interface does not
     * derive it from them.
     */
    public long getDuration();
    /**
     * 执行ID
     */
    public String getExecutionId();

    /**
     * 获取通过的连线集合
     * @return
     */
    List<String> getTransitionNames();
}
