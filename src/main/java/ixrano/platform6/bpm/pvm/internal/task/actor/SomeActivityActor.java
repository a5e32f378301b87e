package ixrano.platform6.bpm.pvm.internal.task.actor;

import java.io.Serializable;

/**
 * Actor = the performers of another step of the same process instance (type "relation",
 * id "stepuser"): stepId is the name of that step.
 */
public class SomeActivityActor extends ActorDefinitionImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  protected String stepId;

  public String getStepId() {
    return stepId;
  }

  public void setStepId(String stepId) {
    this.stepId = stepId;
  }
}
