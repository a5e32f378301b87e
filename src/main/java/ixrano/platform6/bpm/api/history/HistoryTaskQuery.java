/*
 * Chainable filter builder for history tasks: each filter, ordering and paging method returns
 * HistoryTaskQuery, and list, uniqueResult or count end the chain; four further methods query
 * directly with their own arguments.
 */
package ixrano.platform6.bpm.api.history;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:任务查询
 * 
 *  
 */
public interface HistoryTaskQuery
{

	/**
	 * Property-name strings; orderAsc and orderDesc each take a property name as a String.
	 */
	public static final String PROPERTY_ID = "dbid";

	public static final String PROPERTY_CREATETIME = "createTime";

	public static final String PROPERTY_ENDTIME = "endTime";

	public static final String PROPERTY_EXECUTIONID = "executionId";

	public static final String PROPERTY_OUTCOME = "outcome";

	public static final String PROPERTY_ASSIGNEE = "assignee";

	public static final String PROPERTY_STATE = "state";

	public static final String PROPERTY_DURATION = "duration";

    /**
     * The filters taskFinished, taskName, taskType, taskState, takeState, businessId and
     * historyActivityInstanceDbid share their names with fields on HistoryTaskView.
     */
    HistoryTaskQuery taskId(String taskId);

    HistoryTaskQuery processInstanceId(String processInstanceId);

    HistoryTaskQuery taskFinished(String taskFinished);

    HistoryTaskQuery taskName(String taskName);

    HistoryTaskQuery taskType(String taskType);

    HistoryTaskQuery taskState(String taskState);

    HistoryTaskQuery takeState(String takeState);

    HistoryTaskQuery businessId(String businessId);

    HistoryTaskQuery historyActivityInstanceDbid(String historyActivityInstanceDbid);

	HistoryTaskQuery executionId(String executionId);

	HistoryTaskQuery assignee(String assignee);

	HistoryTaskQuery state(String state);

	HistoryTaskQuery outcome(String outcome);

	HistoryTaskQuery orderAsc(String property);

	HistoryTaskQuery orderDesc(String property);

	/**
	 * Takes a starting result index and then a maximum result count, whereas getTodos takes
	 * pageSize before pageIndex.
	 */
	HistoryTaskQuery page(int firstResult, int maxResults);

	HistoryTaskQuery startedAfter(Date time);

	HistoryTaskQuery startedBefore(Date time);

	/**
	 * Duration bounds are long, the same type that HistoryTask.getDuration returns.
	 */
	HistoryTaskQuery tookLessThen(long duration);

	HistoryTaskQuery tookLongerThen(long duration);

	List<HistoryTask> list();

	HistoryTask uniqueResult();

	/**
	 * Returns a long, while getTodoTotalCount returns an int.
	 */
	long count();

	/**
	 * 根据流程实例id和待办类型查询待办任务集合
	 * 
	 * @param processInstanceId
	 * @param para 参数对象 TAKE_STATE 待办状态 USER_ID 用户ID
	 *            
	 * @return
	 */
	List<HistoryTask>  getHistoryTask(String processInstanceId, HashMap<String,Object> para);
	/**
	 * 根据流程实例id所有待办任务
	 * @param processInstanceId
	 * @return
	 */
   List<HistoryTask> getHistoryTaskAll(String processInstanceId,String userId);
	/**
	 * 获得流程任务信息
	 * @param pageSize
	 * @param pageIndex
	 * @param queryMap
	 * @return
	 */
   List<Object> getTodos(int pageSize, int pageIndex, Map queryMap);

	/**
	 * 获得流程任务数量
	 * @param querMap
	 * @return
	 */
	int getTodoTotalCount( Map querMap);
}
