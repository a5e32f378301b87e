package ixrano.platform6.bpm.pvm.internal.id;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

/**
 * Composes the id of a new execution from its process definition and its parent execution (null
 * for a process instance).
 */
public abstract class IdComposer {

  public abstract String createId(ProcessDefinition processDefinition, Execution parent, ExecutionImpl execution);
}
