/*
 * Base for activities that do their work at once, either as a process node or as an event
 * listener. Both entry points run the subclass's perform. Only execute, the node path, records
 * automatic history afterwards.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;
import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

/**
 * 类JpdlAutomaticActivity.java的实现描述：Jpdl自动活动
 *
 */
public abstract class JpdlAutomaticActivity extends JpdlActivity implements EventListener{

	private static final long serialVersionUID = 1L;
	
	protected String exceptionType;
	
	public String getExceptionType() {
		return exceptionType;
	}
	public void setExceptionType(String exceptionType) {
		this.exceptionType = exceptionType;
	}
	public void execute(ActivityExecution execution) throws Exception {
		// History is recorded only if perform returns without throwing, and the cast needs an
		// ExecutionImpl.
		perform(execution);
		((ExecutionImpl)execution).historyAutomatic();
	}
	public void notify(EventListenerExecution execution) throws Exception {
		perform(execution);
	}
	abstract void perform(OpenExecution execution) throws Exception;
}
