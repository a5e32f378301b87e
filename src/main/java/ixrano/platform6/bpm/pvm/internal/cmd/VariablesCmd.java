package ixrano.platform6.bpm.pvm.internal.cmd;

import java.util.Map;

/**
 * Base of the commands that carry a map of variables to set.
 */
public abstract class VariablesCmd<T> extends AbstractCommand<T> {

  private static final long serialVersionUID = 1L;

  protected Map<String, Object> variables;

  public void setVariables(Map<String, Object> variables) {
    this.variables = variables;
  }
}
