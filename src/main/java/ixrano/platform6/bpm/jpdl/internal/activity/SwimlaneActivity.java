/*
 * Passive activity that only carries a swimlane definition. Both execute and signal are empty, so
 * entering or signalling it runs no behaviour of its own. The definition is supplied through the
 * setter.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.pvm.internal.task.SwimlaneDefinitionImpl;

import java.util.Map;

public class SwimlaneActivity extends JpdlExternalActivity {

	private static final long serialVersionUID = -3305956784324551756L;
	protected SwimlaneDefinitionImpl swimlaneDefinition;

	@Override
	public void signal(ActivityExecution execution, String signalName,
			Map<String, ?> parameters) throws Exception {
		//不需要做什么事情
	}

	@Override
	public void execute(ActivityExecution execution) throws Exception {
		//不需要做什么事情
	}

	public SwimlaneDefinitionImpl getSwimlaneDefinition() {
		return swimlaneDefinition;
	}

	public void setSwimlaneDefinition(SwimlaneDefinitionImpl swimlaneDefinition) {
		this.swimlaneDefinition = swimlaneDefinition;
	}

}
