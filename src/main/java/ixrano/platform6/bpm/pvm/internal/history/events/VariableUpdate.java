/*
 * Copies a changed process variable into its history record. process looks up the
 * HistoryVariableImpl under the variable's dbid and hands it the variable through updated.
 */
package ixrano.platform6.bpm.pvm.internal.history.events;

import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryVariableImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.type.Variable;

/**
 * 流程变量更新 事件
 */

public class VariableUpdate extends HistoryEvent {
	private static final long serialVersionUID = 1L;
	Variable variable;

	public VariableUpdate(Variable variable) {
		this.variable = variable;
	}

	@Override
	public void process() {
		DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
		// History and runtime variables share the dbid, so the history record is expected to exist
		// already.
		HistoryVariableImpl historyVariable = dbSession.get(HistoryVariableImpl.class, variable.getDbid());
		historyVariable.updated(variable);
	}

	public Variable getVariable() {
		return this.variable;
	}

}
