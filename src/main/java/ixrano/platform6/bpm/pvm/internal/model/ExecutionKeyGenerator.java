/*
 * Interface that builds an execution key from the definition, the parent execution and a base key.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessDefinition;

public interface ExecutionKeyGenerator {
    String createKey(ProcessDefinition processDefinition, Execution parentExecution, String baseKey);
}
