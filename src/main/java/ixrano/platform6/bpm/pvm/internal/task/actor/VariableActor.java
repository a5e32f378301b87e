package ixrano.platform6.bpm.pvm.internal.task.actor;

import java.io.Serializable;

/**
 * Actor read from a process variable (type "relation", id "variable"): variableId is the variable
 * expression, typeId the kind of ids the variable holds (user, dept, role ...).
 */
public class VariableActor extends ActorDefinitionImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  protected String variableId;

  protected String typeId;

  public String getVariableId() {
    return variableId;
  }

  public void setVariableId(String variableId) {
    this.variableId = variableId;
  }

  public String getTypeId() {
    return typeId;
  }

  public void setTypeId(String typeId) {
    this.typeId = typeId;
  }
}
