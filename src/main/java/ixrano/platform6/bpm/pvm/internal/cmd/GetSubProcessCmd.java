/*
 * Collects the history process instances linked to history activity instances. Those activity
 * instances are found either by a super process execution id or by process instance id plus
 * activity name. Each matching activity instance adds its history process instance in query order,
 * and duplicates are kept.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取子流程信息
 * 
 */
public class GetSubProcessCmd extends AbstractCommand<List<HistoryProcessInstance>> {

	private static final long serialVersionUID = 1L;

	//流程实例ID
	protected String processInstanceId;

	//环节名称
	protected String activityName;

	//历史环节实例ID
	protected String historyActivityInstanceDbid;

	public GetSubProcessCmd(String processInstanceId, String activityName, String historyActivityInstanceDbid) {
		this.processInstanceId = processInstanceId;
		this.activityName = activityName;
		this.historyActivityInstanceDbid = historyActivityInstanceDbid;
	}

	@SuppressWarnings("unchecked")
	public List<HistoryProcessInstance> execute(Environment environment) throws Exception {
		DbSession dbSession = environment.get(DbSession.class);
		//流程实例list
		List<HistoryProcessInstance> processInstList = new ArrayList<HistoryProcessInstance>();
		//环节实例list
		List<HistoryActivityInstance> histActInstList = null;
		//如果历史环节实例ID不为空
		if (historyActivityInstanceDbid != null) {
			histActInstList = dbSession.createHistoryActivityInstanceQuery()
					.superProcessExecution(historyActivityInstanceDbid).list();
		}
		//如果流程实例ID和环节名称都不为空
		if ((processInstanceId != null) && (activityName != null)) {
			histActInstList = dbSession.createHistoryActivityInstanceQuery().activityName(activityName)
					.processInstanceId(processInstanceId + "").list();
		}
		//如果环节实例list不为空
		if (histActInstList != null) {
			for (HistoryActivityInstance histActInst : histActInstList) {
				HistoryActivityInstanceImpl activityInstImpl = (HistoryActivityInstanceImpl) histActInst;
				processInstList.add(activityInstImpl.getHistoryProcessInstance());
			}
		}

		return processInstList;
	}

}
