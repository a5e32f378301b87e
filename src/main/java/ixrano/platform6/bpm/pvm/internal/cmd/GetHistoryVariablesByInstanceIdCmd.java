/*
 * Reads chosen variables from a history process instance. The constructor rejects null arguments.
 * execute loads the instance by dbid, walks its history variables, and copies those whose name is
 * in the requested set into a new map, all inside a ShardRecorder record keyed by the instance id.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryVariableImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 根据历史流程实例查询流程变量
 * 
 */
public class GetHistoryVariablesByInstanceIdCmd extends AbstractCommand<Map<String, ?>> {

	private static final long serialVersionUID = 1L;

	//历史流程实例的ID
	protected String processInstanceId;

	//流程变量names
	protected Set<String> variableNames;

	public GetHistoryVariablesByInstanceIdCmd(String processInstanceId, Set<String> variableNames) {
		if (processInstanceId == null) {
			throw new BpmException("processInstanceId is null");
		}
		if (variableNames == null) {
			throw new BpmException("variableNames is null");
		}

		this.processInstanceId = processInstanceId;
		this.variableNames = variableNames;
	}

	public Map<String, ?> execute(Environment environment) throws Exception {
		// Paired with endRecord in finally, so the record closes on every return and on
		// exceptions.
		ShardRecorder.getInstance().startRecord(processInstanceId, "GetHistoryVariablesByInstanceIdCmd",
				this.getClass().getName());
		try {
		DbSession dbSession = environment.get(DbSession.class);
		// 获取此ID的ProcessInstance
		HistoryProcessInstanceImpl historyProcessInstance = (HistoryProcessInstanceImpl) dbSession
				.createHistoryProcessInstanceQuery().dbid(processInstanceId).uniqueResult();
		//无ProcessInstance-返回空Map
		if (historyProcessInstance == null) {
			// An unknown instance yields an empty map, not null.
			return new HashMap<String, Object>();
		}
		// 枚举ProcessInstance里的 流程变量.
		Map<String, Object> variableMap = new HashMap<String, Object>();
		for (HistoryVariableImpl historyVariable : historyProcessInstance.getHistoryVariables()) {
			// 包含历史流程变量的
			if (variableNames.contains(historyVariable.getVariableName())) {
				variableMap.put(historyVariable.getVariableName(), historyVariable.getValue());
			}
		}
		return variableMap;
		} finally {
			ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
		}
	}
}
