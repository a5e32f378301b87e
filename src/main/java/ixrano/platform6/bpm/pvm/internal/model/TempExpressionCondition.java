/*
 * Evaluates a condition expression against the map of temporary variables held on this object, not
 * against the execution passed to evaluate, which is never read. The setters supply the expression
 * text, its language and the map, and all three must be set before evaluate runs. Each call builds
 * a fresh BpmTempExpression and accepts only a Boolean result.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.bpm.pvm.internal.el.BpmTempExpression;

import java.util.Map;

/**
 * 基于临时变量求值的条件表达式
 */
public class TempExpressionCondition implements Condition {

  private static final long serialVersionUID = 1L;

  protected String expression;

  protected String language;

  /**
   * Stored by reference, so changes the caller makes to the map after setting it are seen by the
   * next evaluate.
   */
  protected Map<String, Object> tempVariables;

  @Override
  public boolean evaluate(OpenExecution execution) {
    BpmTempExpression expression = BpmTempExpression.create(this.expression, this.language);
    Object result = expression.evaluate(this.tempVariables);
    // A null result also fails this test, so it ends in the exception with "null" at the end of
    // the message.
    if (result instanceof Boolean) {
      return (Boolean) result;
    } else {
      throw new BpmException("expression condition '" + this.expression + "' did not return a boolean: " + result);
    }
  }

  public void setExpression(String expression) {
    this.expression = expression;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public Map<String, Object> getTempVariables() {
    return tempVariables;
  }

  public void setTempVariables(Map<String, Object> tempVariables) {
    this.tempVariables = tempVariables;
  }

}
