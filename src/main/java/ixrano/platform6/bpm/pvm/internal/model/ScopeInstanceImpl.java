package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.pvm.internal.type.Variable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.MapKey;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;
import javax.persistence.Version;

/**
 * A runtime scope that holds variables (rows of BPM_VARIABLE). A variable is looked up in this scope
 * and then in the enclosing scopes ({@link #getParentVariableScope()}); setting an existing variable
 * updates it where it lives, a new variable is created in this scope.
 */
@MappedSuperclass
public abstract class ScopeInstanceImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "DBID_", length = 255, nullable = false)
  protected String dbid;

  /** null until the row is stored, so a new scope is told from a stored one without a query */
  @Version
  @Column(name = "DBVERSION_")
  protected Integer dbversion;

  /** 1 once the scope has (had) variables of its own */
  @Column(name = "HASVARS_")
  protected Integer hasVariables;

  @OneToMany(mappedBy = "execution", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
  @MapKey(name = "key")
  protected Map<String, Variable> variables = new HashMap<String, Variable>();

  /** the scope searched for a variable not found here; null for the outermost scope */
  protected abstract ScopeInstanceImpl getParentVariableScope();

  /** links a new variable of this scope to its owner */
  protected abstract void initializeVariable(Variable variable);

  // reading /////////////////////////////////////////////////////////////////

  /** the value of the variable in this scope or the nearest enclosing scope that has it; null if none */
  public Object getVariable(String key) {
    Variable variable = findVariable(key);
    return variable != null ? variable.getValue() : null;
  }

  /** true when this scope or an enclosing scope has the variable */
  public boolean hasVariable(String key) {
    return findVariable(key) != null;
  }

  /** all visible variables: those of the enclosing scopes, overridden by the nearer ones */
  public Map<String, Object> getVariables() {
    Map<String, Object> values = new LinkedHashMap<String, Object>();
    collectVariables(values);
    return values;
  }

  /** the names of all visible variables */
  public Set<String> getVariableKeys() {
    return getVariables().keySet();
  }

  private void collectVariables(Map<String, Object> values) {
    ScopeInstanceImpl parent = getParentVariableScope();
    if (parent != null) {
      parent.collectVariables(values);
    }
    if (variables != null) {
      for (Variable variable : variables.values()) {
        values.put(variable.getKey(), variable.getValue());
      }
    }
  }

  protected Variable findVariable(String key) {
    if (key == null) {
      return null;
    }
    ScopeInstanceImpl scope = this;
    while (scope != null) {
      Variable variable = scope.getLocalVariable(key);
      if (variable != null) {
        return variable;
      }
      scope = scope.getParentVariableScope();
    }
    return null;
  }

  protected Variable getLocalVariable(String key) {
    return variables != null ? variables.get(key) : null;
  }

  /** the scope (this one or an enclosing one) where the variable lives, or null */
  protected ScopeInstanceImpl findVariableScope(String key) {
    ScopeInstanceImpl scope = this;
    while (scope != null) {
      if (scope.getLocalVariable(key) != null) {
        return scope;
      }
      scope = scope.getParentVariableScope();
    }
    return null;
  }

  // writing /////////////////////////////////////////////////////////////////

  /** updates the variable where it lives, or creates it in this scope */
  public void setVariable(String key, Object value) {
    ScopeInstanceImpl scope = findVariableScope(key);
    if (scope == null) {
      createVariable(key, value, null, false);
    } else {
      scope.updateLocalVariable(key, value);
    }
  }

  public void setVariables(Map<String, ?> variables) {
    if (variables == null) {
      return;
    }
    for (Map.Entry<String, ?> entry : variables.entrySet()) {
      setVariable(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Creates (or replaces) the variable in this scope. The storage type follows the value, so
   * typeName is only a hint that the value already fixes; with history enabled the changes of the
   * variable are kept in its history copy.
   */
  public Variable createVariable(String key, Object value, String typeName, boolean historyEnabled) {
    Variable existing = getLocalVariable(key);
    Variable variable = Variable.create(key, value);
    initializeVariable(variable);
    variable.setHistoryEnabled(historyEnabled || (existing != null && existing.isHistoryEnabled()));
    if (variables == null) {
      variables = new HashMap<String, Variable>();
    }
    variables.put(key, variable);
    hasVariables = 1;
    if (variable.isHistoryEnabled()) {
      createHistoryVariable(variable);
    }
    return variable;
  }

  protected void updateLocalVariable(String key, Object value) {
    Variable variable = getLocalVariable(key);
    if (variable == null || !variable.isStorable(value)) {
      createVariable(key, value, null, false);
      return;
    }
    variable.setValue(value);
    if (variable.isHistoryEnabled()) {
      fireVariableUpdate(variable);
    }
  }

  /** removes the variable where it lives; false when there was none */
  public boolean removeVariable(String key) {
    ScopeInstanceImpl scope = findVariableScope(key);
    if (scope == null) {
      return false;
    }
    return scope.variables.remove(key) != null;
  }

  // history /////////////////////////////////////////////////////////////////

  /** stores the history copy of a new variable whose history is kept */
  protected abstract void createHistoryVariable(Variable variable);

  /** records the new value of a variable whose history is kept */
  protected abstract void fireVariableUpdate(Variable variable);

  // getters and setters /////////////////////////////////////////////////////

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public int getDbversion() {
    return dbversion != null ? dbversion.intValue() : 0;
  }

  public boolean hasVariables() {
    return variables != null && !variables.isEmpty();
  }
}
