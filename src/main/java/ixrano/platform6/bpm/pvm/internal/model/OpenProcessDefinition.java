/*
 * Interface for a process definition that is also a composite element and can name its first
 * activity.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.model.Activity;

public interface OpenProcessDefinition extends ProcessDefinition, CompositeElement {

  public Activity getInitial();
}
