/*
 * Finds the form resource name of one activity in a process definition taken from the repository
 * service cache. The name is returned only when the activity's behaviour is a FormBehaviour.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.activity.ActivityBehaviour;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.FormBehaviour;

/**
 * 获取启动表单的资源名称
 * 
 */
public class GetStartFormResourceNameCmd implements Command<String> {

	private static final long serialVersionUID = 1L;

	//流程定义ID
	String processDefinitionId;
	
	//节点名称
	String activityName;

	public GetStartFormResourceNameCmd(String processDefinitionId,String activityName) {
		if (processDefinitionId == null) {
			throw new BpmException("processDefinitionId is null");
		}
		this.processDefinitionId = processDefinitionId;
		this.activityName = activityName;
	}

	public String execute(Environment environment) {
		// The repository service comes from the current environment, not from the environment
		// parameter.
		RepositoryService repositoryService = EnvironmentImpl.getFromCurrent(RepositoryService.class);
		ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) repositoryService
				.findProcessDefinitionFromCache(processDefinitionId);
		// activityName is not checked in the constructor, and the definition and activity are used
		// without null checks, so both must exist.
		ActivityImpl activity = processDefinition.getActivity(activityName);
		ActivityBehaviour behaviour = activity.getActivityBehaviour();
		if (behaviour instanceof FormBehaviour) {
			return ((FormBehaviour) behaviour).getFormResourceName();
		}
		// Activities whose behaviour is not a FormBehaviour give null.
		return null;
	}
}
