/*
 * Static helper that finds the task activity preceding the execution's current history activity in
 * the same process instance. It returns null whenever the current activity is missing, is first in
 * history, or is not a task. It also returns null when the instance has fewer than two task
 * entries or no distinct previous task can be found. An execution in the
 * "inactive-concurrent-root" state gets its own current task activity back.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.history.HistoryActInstPrevio;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityPrevQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.List;

/**
 * 公用方法工具类
 * 
 * 
 */
public class ComCommonUtil {

	/**
	 * 寻找最近的任务节点
	 * 
	 * @param execution
	 * @param dbSession
	 * @return
	 */
	public static HistoryActivityInstanceImpl getTaskNearTaskActivity(
			ExecutionImpl execution, DbSession dbSession) {
		String processInstance = execution.getProcessInstance().getDbid();
		String histActDbId = execution.getHistoryActivityInstanceDbid();
		// Without a history activity dbid there is nothing to trace back from.
		if(histActDbId == null){
			return null;
		}
		HistoryActivityInstanceImpl histActiInst = dbSession.get(HistoryActivityInstanceImpl.class, histActDbId);

		// 1.检查此任务是否为历史第一个任务，如果是，直接返回
		if (histActiInst != null && !histActiInst.getHistActiPre().equals("")
				&& !histActiInst.getHistActiPre().equals("0")) {
			// ignore
		} else {
			// Reached when the history record is missing or its previous-activity marker is "" or
			// "0", meaning it has no predecessor.
			return null;
		}

		// 2.如果是模拟的根节点，取值直接返回
		if ("inactive-concurrent-root".equals(execution.getState())
				&& "task".equals(ComUtil.replaceNull2Space(histActiInst
						.getType()))) {
			// For an execution in the "inactive-concurrent-root" state, the current task activity
			// itself is the answer.
			return histActiInst;
		} else if (!"task".equals(ComUtil.replaceNull2Space(histActiInst
				.getType()))) {
			// A current activity that is not a task has no nearest task defined here.
			return null;
		}

		// 3.如果仅仅只有1个任务节点
		HistoryActivityPrevQueryImpl historyActivityPrevQuery = dbSession
				.createHistoryActivityPrevQuery();
		historyActivityPrevQuery.setHistoryProcessInstance(processInstance);
		historyActivityPrevQuery.setType("task");
		List<HistoryActInstPrevio> histActPreList = historyActivityPrevQuery
				.list();
		// With fewer than two task entries in the instance's history, no earlier task can exist.
		if (histActPreList == null || histActPreList.size() < 2) {
			return null;
		}

		// 4.查找最近的任务历史
		HistoryActivityInstanceImpl targetTaskAct = histActiInst
				.getPreviousTaskActivity(histActiInst);
		// This is a reference comparison: a result that is the same object as the current activity
		// counts as not found.
		if (targetTaskAct == null || targetTaskAct == histActiInst) {
			return null;
		}

		return targetTaskAct;
	}

}
