/*
 * Records an automatic step where a decision picked a transition: the superclass constructor
 * builds the base record from the process instance and execution, then the chosen transition name
 * is stored.
 */
package ixrano.platform6.bpm.pvm.internal.history.model;

import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

public class HistoryDecisionInstanceImpl extends HistoryAutomaticInstanceImpl {
	
	private static final long serialVersionUID = 1L;

	public HistoryDecisionInstanceImpl() {
	}

	public HistoryDecisionInstanceImpl(HistoryProcessInstance historyProcessInstanceImpl, ExecutionImpl execution, String transitionName) {
		super(historyProcessInstanceImpl, execution);
		// Assigned after super returns, so it is the inherited transitionName field that ends up
		// holding the chosen name.
		this.transitionName = transitionName;
	}
}
