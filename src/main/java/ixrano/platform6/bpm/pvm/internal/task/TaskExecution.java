package ixrano.platform6.bpm.pvm.internal.task;

/**
 * Callers use decouple when the execution's tasks are deleted and complete when they finish.
 */
public interface TaskExecution {
	
	/** if all tasks created for this execution are to be deleted, you
	 * typically end the task execution */
	void decouple();

	/** if all tasks created for this execution are completed, you
	 * typically complete the task execution */
	void complete();

	/** 
	 * @param skipCustomListeners all the executionListeners 
	 * specified for the current scope will not be invoked. */
	void complete(boolean skipCustomListeners);
}
