/*
 * When produce is called, copies one value from the parent execution into the subprocess instance.
 * The value comes from the named parent variable if variableName is set, and otherwise from
 * evaluating the expression in the parent scope.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

/**
 * @preserve 内嵌子流程中的输入参数接口实现
 */
public class SubProcessInParameterImpl extends SubProcessParameterImpl {

	private static final long serialVersionUID = 1L;

	public void produce(ExecutionImpl superExecution, ExecutionImpl subProcessInstance) {
		Object value = null;
		if (variableName != null) {
			value = superExecution.getVariable(variableName);
		} else {
			value = expression.evaluateInScope(superExecution);
		}
		subProcessInstance.setVariable(subVariableName, value);
	}

}
