/*
 * Returns the "remark" meta entry of the task definition for the activity an execution currently
 * sits at. execute loads the execution by id and the process definition by instance id. When the
 * execution is not found it returns null without reading the definition, and the stored value is
 * cast to String.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.ProcessDefinitionCmd;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

public class GetActivityRemarkCmd extends AbstractCommand<String> {

	private static final long serialVersionUID = 1L;

	protected String processInstanceId;
	
	protected String executionId;

	public GetActivityRemarkCmd(String processInstanceId, String executionId) {
		if (executionId == null) {
			throw new BpmException("executionId is null");
		}
		this.processInstanceId = processInstanceId;
		this.executionId = executionId;
	}

	@Override
	public String execute(Environment environment) throws Exception {
		
		DbSession dbSession = environment.get(DbSession.class);
		ExecutionImpl execution = (ExecutionImpl) dbSession
				.findExecutionById(executionId);
		
		// The definition is loaded even when the execution turns out to be missing.
		ProcessDefinitionImpl processDefinition = 
			new ProcessDefinitionCmd(processInstanceId).execute(environment);

		String result = null;
		
		if(null != execution){
			// A task definition must exist for the execution's activity name; a missing one makes
			// the getMetaMap call throw.
			result = (String)processDefinition.getTaskDefinition(
					execution.getActivityName()).getMetaMap().get("remark");
					
		}
		
		return result;
	}

}
