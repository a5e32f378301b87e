/*
 * The reverse of the input parameter. consume reads a value from the subprocess scope, by
 * subVariableName when that is set and otherwise by evaluating the expression there. It then
 * writes the value to variableName on the parent execution.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ScopeInstanceImpl;

/**
 * @preserve 内嵌子流程中的输出参数接口实现
 */
public class SubProcessOutParameterImpl extends SubProcessParameterImpl {

	private static final long serialVersionUID = 1L;

	public void consume(ExecutionImpl superExecution, ScopeInstanceImpl subProcessInstance) {
		Object value = null;
		if (subVariableName != null) {
			value = subProcessInstance.getVariable(subVariableName);
		} else {
			value = expression.evaluateInScope(subProcessInstance);
		}
		superExecution.setVariable(variableName, value);
	}
}
