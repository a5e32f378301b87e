/*
 * Loads the history record of one process instance by id and gathers the names of its history
 * variables into a new set. Duplicate names collapse to one entry. An id with no history record
 * gives an empty set rather than an error. A null id fails when the command is built.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryVariableImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.HashSet;
import java.util.Set;

/**
 * The names of the history variables of a process instance (empty for an unknown instance).
 */
public class GetHistoryVariableNamesCmd extends AbstractCommand<Set<String>> {

  private static final long serialVersionUID = 1L;

  protected String processInstanceId;

  public GetHistoryVariableNamesCmd(String processInstanceId) {
    if (processInstanceId == null) {
      throw new BpmException("processInstanceId is null");
    }
    this.processInstanceId = processInstanceId;
  }

  @Override
  public Set<String> execute(Environment environment) throws Exception {
    DbSession dbSession = environment.get(DbSession.class);
    HistoryProcessInstanceImpl historyProcessInstance = dbSession.get(HistoryProcessInstanceImpl.class, processInstanceId);
    Set<String> names = new HashSet<String>();
    // With no history record the loop is skipped and the empty set is returned.
    if (historyProcessInstance != null) {
      for (HistoryVariableImpl historyVariable : historyProcessInstance.getHistoryVariables()) {
        names.add(historyVariable.getVariableName());
      }
    }
    return names;
  }
}
