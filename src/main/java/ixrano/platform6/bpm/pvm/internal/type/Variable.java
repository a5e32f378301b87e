package ixrano.platform6.bpm.pvm.internal.type;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.commons.utils.ComUtil;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Version;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A persistent process or task variable (a BPM_VARIABLE row). The subclass (column CLASS_) decides
 * how the value is stored: string, text, long, double, date, null or a serialized object.
 * {@link #create(String, Object)} picks the subclass for a value.
 */
@Entity
@Table(name = "BPM_VARIABLE")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "CLASS_", discriminatorType = DiscriminatorType.STRING, length = 255)
public abstract class Variable implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "DBID_", length = 255, nullable = false)
  protected String dbid;

  @Version
  @Column(name = "DBVERSION_")
  protected int dbversion;

  @Column(name = "KEY_", length = 255)
  protected String key;

  /** class of the value, for the types that store several classes in one column */
  @Column(name = "CLASSNAME_", length = 255)
  protected String className;

  /** "1" when changes of the variable are recorded in its history copy */
  @Column(name = "HIST_", length = 255)
  protected String historyEnabled;

  /** the execution (process instance or child) the variable belongs to, if any */
  @JsonIgnore
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "EXECUTION_")
  protected ExecutionImpl execution;

  /** id of the process instance the variable belongs to */
  @Column(name = "EXESYS_", length = 255)
  protected String processInstanceId;

  /** dbid of the history activity instance in which the variable was last set */
  @Column(name = "HACTI_", length = 255)
  protected String historyActivityInstanceDbid;

  protected Variable() {
  }

  /** the stored value */
  public abstract Object getValue();

  /** stores the value; it must be one this type can hold ({@link #isStorable(Object)}) */
  protected abstract void setObject(Object value);

  /** whether this type can hold the value */
  public abstract boolean isStorable(Object value);

  /** stores the value; throws when this type cannot hold it (use {@link #create} to pick a type) */
  public void setValue(Object value) {
    if (!isStorable(value)) {
      throw new BpmException("variable " + key + " of type " + getClass().getSimpleName()
          + " cannot hold a value of " + (value == null ? "null" : value.getClass().getName()));
    }
    setObject(value);
  }

  /** a new variable (with a new dbid) of the type that fits the value, holding it */
  public static Variable create(String key, Object value) {
    Variable variable = newVariableFor(value);
    variable.dbid = ComUtil.getId();
    variable.key = key;
    variable.setObject(value);
    return variable;
  }

  /** a new variable of the type that fits the value (without id, key or value) */
  public static Variable newVariableFor(Object value) {
    if (value == null) {
      return new NullVariable();
    }
    if (value instanceof String) {
      return ((String) value).length() <= StringVariable.MAX_LENGTH ? new StringVariable() : new TextVariable();
    }
    if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte
        || value instanceof Boolean || value instanceof Character) {
      return new LongVariable();
    }
    if (value instanceof Double || value instanceof Float) {
      return new DoubleVariable();
    }
    if (value instanceof Date) {
      return new DateVariable();
    }
    if (value instanceof Serializable) {
      return new SerializableVariable();
    }
    throw new BpmException("variable value of " + value.getClass().getName() + " is not serializable");
  }

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public boolean isHistoryEnabled() {
    return "1".equals(historyEnabled);
  }

  public void setHistoryEnabled(boolean historyEnabled) {
    this.historyEnabled = historyEnabled ? "1" : "0";
  }

  public ExecutionImpl getExecution() {
    return execution;
  }

  public void setExecution(ExecutionImpl execution) {
    this.execution = execution;
  }

  public String getProcessInstanceId() {
    return processInstanceId;
  }

  public void setProcessInstanceId(String processInstanceId) {
    this.processInstanceId = processInstanceId;
  }

  public String getHistoryActivityInstanceDbid() {
    return historyActivityInstanceDbid;
  }

  public void setHistoryActivityInstanceDbid(String historyActivityInstanceDbid) {
    this.historyActivityInstanceDbid = historyActivityInstanceDbid;
  }

  public String toString() {
    return "variable(" + key + ")";
  }
}
