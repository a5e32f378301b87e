package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.model.OpenExecution;

/**
 * A condition written in JavaScript for the browser: the operate-right commands hand its
 * expression to the submit button, and the page runs it before the transition is submitted.
 * On the engine side it never blocks the transition.
 */
public class JScriptCondition implements Condition {

  private static final long serialVersionUID = 1L;

  protected final String type = "jscript";
  protected String expression;
  protected String language;

  /** the check happens in the browser, so the engine lets the transition pass */
  @Override
  public boolean evaluate(OpenExecution execution) {
    return true;
  }

  public String getType() {
    return type;
  }

  public String getExpression() {
    return expression;
  }

  public void setExpression(String expression) {
    this.expression = expression;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }
}
