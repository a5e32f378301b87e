package ixrano.platform6.bpm.jpdl.internal.model;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.model.Condition;

/**
 * Transition condition of type "expr": an EL expression (e.g. ${days > 3}) evaluated against the
 * variables of the execution; it must give a boolean (or the text true/false).
 */
public class ExpressionCondition implements Condition {

  private static final long serialVersionUID = 1L;

  protected String expression;
  protected String language;

  @Override
  public boolean evaluate(OpenExecution execution) {
    Object result = Expression.create(expression, language).evaluate(execution);
    if (result instanceof Boolean) {
      return (Boolean) result;
    }
    if (result instanceof String && ("true".equalsIgnoreCase((String) result) || "false".equalsIgnoreCase((String) result))) {
      return Boolean.parseBoolean((String) result);
    }
    throw new BpmException("expression condition '" + expression + "' did not return a boolean: " + result);
  }

  public void setExpression(String expression) {
    this.expression = expression;
  }

  public void setLanguage(String language) {
    this.language = language;
  }
}
