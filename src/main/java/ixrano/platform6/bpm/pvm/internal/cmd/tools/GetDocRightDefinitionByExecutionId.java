/*
 * Looks up the document rights configured for the task an execution is at. execute loads the
 * execution and the process definition, then picks the task definition of the execution's current
 * activity, or the end definition when no execution is found. It copies that definition's
 * docRight, actorsMap and name into a map under "docRight", "actorsMap" and "nodeId". When no task
 * definition matches, the map comes back empty, not null.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.ProcessDefinitionCmd;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;

import java.util.HashMap;
import java.util.Map;

public class GetDocRightDefinitionByExecutionId extends AbstractCommand<Map<String, Object>> {

	private static final long serialVersionUID = 1L;

	protected String processInstanceId;
	protected String executionId;
	public GetDocRightDefinitionByExecutionId(String processInstanceId, String executionId) {
		// Only executionId is checked; processInstanceId goes unchecked to ProcessDefinitionCmd.
		if (executionId == null) {
			throw new BpmException("executionId is null");
		}
		this.processInstanceId = processInstanceId;
		this.executionId = executionId;
	}

	@Override
	public Map<String, Object> execute(Environment environment) throws Exception {
		DbSession dbSession = environment.get(DbSession.class);
		ExecutionImpl execution = (ExecutionImpl) dbSession
				.findExecutionById(executionId);
		Map<String, Object> map = new HashMap<String, Object>();
		//得到流程定义ProcessDefinitionImpl
		ProcessDefinitionImpl processDefinition = 
			new ProcessDefinitionCmd(processInstanceId).execute(environment);
		TaskDefinitionImpl currentTask = null;
		// A missing execution is treated as finished, so the end definition's rights apply.
		if (execution == null){
			currentTask = processDefinition.getEndDefinition();
		} else {
			//通过executionid找到对应的TaskDefinitionImpl
			 currentTask = 
				processDefinition.getTaskDefinition(execution.getActivityName());
		}
		if(currentTask != null ){
			map.put("docRight", currentTask.getDocRight());
			map.put("actorsMap", currentTask.getActorsMap());
			map.put("nodeId", currentTask.getName());
		}
		return map;
	}

}
