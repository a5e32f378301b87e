package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.pvm.internal.el.Expression;

import java.io.Serializable;

/**
 * A variable passed between a process and its sub-process: the variable of the super process
 * (variableName) or an expression evaluated in it, and the variable of the sub-process
 * (subVariableName).
 */
public abstract class SubProcessParameterImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  protected String variableName;
  protected String subVariableName;
  protected Expression expression;
}
