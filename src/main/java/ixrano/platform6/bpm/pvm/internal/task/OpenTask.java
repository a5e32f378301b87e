/*
 * Extends the public task with its execution, sub-task creation (optionally given a system code),
 * a signalling flag and deletion with a state value.
 */
package ixrano.platform6.bpm.pvm.internal.task;

import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.bpm.api.task.Assignable;
import ixrano.platform6.bpm.api.task.Task;

public interface OpenTask extends Task, Assignable {

  OpenExecution getExecution();

  OpenTask createSubTask();
  OpenTask createSubTask(String taskSysCode);

  boolean isSignalling();
  void setSignalling(boolean isSignalling);

	void delete(String state);
}
