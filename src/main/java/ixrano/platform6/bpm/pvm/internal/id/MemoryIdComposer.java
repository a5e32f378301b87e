/*
 * Subclasses IdComposer with a createId that returns null whatever definition, parent and
 * execution it receives.
 */
package ixrano.platform6.bpm.pvm.internal.id;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

public class MemoryIdComposer extends IdComposer {
	public String createId(ProcessDefinition processDefinition, Execution parent, ExecutionImpl execution) {
		return null;
	}
}
