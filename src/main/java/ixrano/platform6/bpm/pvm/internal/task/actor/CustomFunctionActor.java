package ixrano.platform6.bpm.pvm.internal.task.actor;

import java.io.Serializable;

/**
 * Actor resolved by a custom function (type "relation", id "customfunction"): functionId is the
 * name of the class that the parser loads to compute the users.
 */
public class CustomFunctionActor extends ActorDefinitionImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  protected String functionId;

  public String getFunctionId() {
    return functionId;
  }

  public void setFunctionId(String functionId) {
    this.functionId = functionId;
  }
}
