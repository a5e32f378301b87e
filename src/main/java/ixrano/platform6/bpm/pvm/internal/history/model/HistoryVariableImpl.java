package ixrano.platform6.bpm.pvm.internal.history.model;

import ixrano.platform6.bpm.pvm.internal.type.Variable;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * History copy of a process variable (BPM_HIST_VAR): name and value of the variable, kept after
 * the process instance ends. It shares the dbid of the live variable.
 */
@Entity
@Table(name = "BPM_HIST_VAR")
public class HistoryVariableImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "DBID_")
  protected String dbid;

  @Column(name = "DBVERSION_")
  protected int dbversion;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "HPROCI_")
  protected HistoryProcessInstanceImpl historyProcessInstance;

  @Column(name = "PROCINSTID_")
  protected String processInstanceId;

  @Column(name = "EXECUTIONID_")
  protected String executionId;

  @Column(name = "VARNAME_")
  protected String variableName;

  @Column(name = "VALUE_")
  protected String value;

  public HistoryVariableImpl() {
  }

  /**
   * The history copy of a variable whose history is enabled: same dbid and name, the process
   * instance and execution it belongs to, and its current value.
   */
  public HistoryVariableImpl(HistoryProcessInstanceImpl historyProcessInstance, Variable variable) {
    this.dbid = variable.getDbid();
    this.historyProcessInstance = historyProcessInstance;
    this.processInstanceId = variable.getProcessInstanceId();
    if (this.processInstanceId == null && historyProcessInstance != null) {
      this.processInstanceId = historyProcessInstance.getProcessInstanceId();
    }
    if (variable.getExecution() != null) {
      this.executionId = variable.getExecution().getId();
    }
    this.variableName = variable.getKey();
    this.value = toText(variable.getValue());
  }

  /** the value as stored: strings as they are, other values in their text form, null as null */
  private static String toText(Object value) {
    return value == null ? null : value.toString();
  }

  public String getVariableName() {
    return variableName;
  }

  /** the value the variable had at its last update, as text */
  public Object getValue() {
    return value;
  }

  /** takes over the current value of the live variable */
  public void updated(Variable variable) {
    this.value = toText(variable.getValue());
  }
}
