/*
 * Decides whether the execution's current task would finish with one more completion, using the
 * task definition's deal type and its finish rules. execute loads the execution and reads the rule
 * values from the meta map. It counts unfinished history tasks of type 0 after dropping forwarded
 * ones, and for deal type 4 defers to IsFinisheNumberAndPercentCmd when any finish rule is set.
 */
package ixrano.platform6.bpm.bpmreform.cmd.right;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.IsFinisheNumberAndPercentCmd;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 获取当前节点最后一个可办理用户.返回True表示为最后一个可办理用户。
 * 
 *    
 */
public class BpmIsLastDealUserCmd extends AbstractCommand<Boolean> {

	private static final long serialVersionUID = 1L;

	protected String executionId;

	protected String userId;

	/**
	 * 
	 * @param executionId
	 */
	public BpmIsLastDealUserCmd(String executionId) {
		this.executionId = executionId;
	}

	/**
	 * 
	 * @param executionId
	 * @param userId
	 */
	public BpmIsLastDealUserCmd(String executionId, String userId) {
		this.userId = userId;
		this.executionId = executionId;
	}

	@Override
	public Boolean execute(Environment environment) throws Exception {
		DbSession dbSession = environment.get(DbSession.class);
		ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
		// An unknown execution id gives false rather than an exception.
		if (execution == null) {
			return false;
		}
		TaskDefinitionImpl taskDesc = execution.getTaskDefinition();
		Map<String, String> metaMap = taskDesc.getMetaMap();
		String dealType = taskDesc.getDealTypeDescription();

		String number = "";
		String percent = "";
		String role_number = "";
		String position_number = "";
		String group_number = "";
		String dept_one="";	
		// Without a meta map the rule values stay empty strings; with one, absent keys become
		// null, which is why the checks below test for both.
		if (metaMap != null) {
			number = metaMap.get(ParseConstant.FINISH_RULE_NUMBER);
			percent = metaMap.get(ParseConstant.FINISH_RULE_PERCENT);
			role_number = metaMap.get(ParseConstant.FINISH_RULE_ROLE_NUMBER);
			position_number = metaMap.get(ParseConstant.FINISH_RULE_POSITION_NUMBER);
			group_number = metaMap.get(ParseConstant.FINISH_RULE_GROUP_NUMBER);
			dept_one=metaMap.get(ParseConstant.FINISH_RULE_DEPT_ONE);
		}

		HashMap<String,Object> whereMap = new HashMap<String,Object>();
		// Only rows with TASK_TYPE_ "0" and TASK_FINISHED_ "0" are fetched.
		whereMap.put("TASK_TYPE_","0");
		whereMap.put("TASK_FINISHED_","0");
		List<HistoryTask> historyTaskImplList= dbSession.createHistoryTaskQuery().getHistoryTask(execution.getId(),whereMap);

		// 排除转发产生的任务
		this.excludeTransmitHistortyTask(historyTaskImplList);

		// Deal type 4 with one or zero open tasks is last. With more, a set number, percent, role,
		// position or group rule, or dept_one "true", delegates to IsFinisheNumberAndPercentCmd;
		// otherwise the answer is false.
		if ("4".equals(dealType)) {
			if (historyTaskImplList.size() > 1) {
				if ((number != null && !number.equals(""))
						|| (percent != null && !percent.equals(""))
						|| (role_number != null && !role_number.equals(""))
						|| (position_number != null && !position_number.equals(""))
						|| (group_number != null && !group_number.equals(""))
						|| "true".equals(dept_one)) {
					return new IsFinisheNumberAndPercentCmd(executionId).execute(environment);
				}
				return false;
			} else {
				return true;
			}
		} else if ("2".equals(dealType)) {
			// Deal type 2 is last only when at most one open task remains; every other deal type
			// is always treated as last.
			if (historyTaskImplList.size() > 1) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	
	 /**
	  * Removes tasks in state "transmit" in place through the iterator, so the caller's list
	  * shrinks; the returned reference is that same list.
	  */
	 private  List<HistoryTask> excludeTransmitHistortyTask(List<HistoryTask> historyTaskList) {
		 HistoryTask task = null;
		 Iterator<HistoryTask> iterator = historyTaskList.iterator();
		 while (iterator.hasNext()) {
			task = iterator.next();
			if ("transmit".equals(task.getState())) {
				iterator.remove();
			}
		 }
        return historyTaskList;
     }
}
