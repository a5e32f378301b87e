/*
 * Turns an activity id into its display alias. execute loads the process definition for the
 * instance through ProcessDefinitionCmd and returns the alias of the activity with that id. When
 * the definition or the activity is not found, the id itself is returned instead.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.ProcessDefinitionCmd;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;

public class GetActivityNameByActivityId extends AbstractCommand<String> {

	private static final long serialVersionUID = 1L;
	
	protected String processInstanceId;
	protected String activityId;
	
	public GetActivityNameByActivityId(String processInstanceId, String activityId) {
		// Only processInstanceId is checked; a null activityId goes on to getActivity.
		if (processInstanceId == null) {
			throw new BpmException("processInstanceId is null");
		}

		this.processInstanceId = processInstanceId;
		this.activityId = activityId;
	}

	@Override
	public String execute(Environment environment) throws Exception {
		ProcessDefinitionImpl processDefinition = new ProcessDefinitionCmd(processInstanceId)
		.execute(environment);
		
		if(null != processDefinition){
			ActivityImpl activity = processDefinition.getActivity(activityId);
			if(null == activity){
				return activityId;
			}
			return activity.getAlias();
		}
		
		return activityId;
	}
	
}
