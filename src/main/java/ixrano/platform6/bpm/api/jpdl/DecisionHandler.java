package ixrano.platform6.bpm.api.jpdl;

import ixrano.platform6.bpm.api.model.OpenExecution;

import java.io.Serializable;

/**
 * allows for custom Java coded implementations of nodes. A
 * DecisionHandler can be associated with a <code>decision</code> elements
 * in your process file.
 */
public interface DecisionHandler extends Serializable {

  /**
   * implement the decision using the given execution context.
   *
   * @return the name of the transition to be taken (or null for the default
   *         transition)
   */
  public String decide(OpenExecution openExecution);

}
