/*
 * Parses expression text once into a unified EL value expression and evaluates it later against a
 * map of temporary variables. create accepts only "uel-value", "uel", "juel" or no language, and
 * reports parse errors and other languages as BpmException. evaluate hands the map to the
 * subclass's evaluateInScope and wraps EL failures the same way. getElContext turns the map into a
 * context whose top level resolves the map first.
 */
package ixrano.platform6.bpm.pvm.internal.el;

import ixrano.platform6.bpm.api.BpmException;

import java.io.Serializable;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ELException;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;

/**
 * An expression evaluated against a map of temporary variables rather than a scope.
 */
public abstract class BpmTempExpression implements Serializable {

  private static final long serialVersionUID = 1L;

  /** language "uel-value" (or none, "uel", "juel"): a unified EL value expression */
  public static BpmTempExpression create(String text, String language) {
    // Null text is refused. Unlike Expression.create, text without "${" or "#{" gets no literal
    // shortcut and is still parsed as EL.
    if (text == null) {
      throw new BpmException("no expression text");
    }
    if (language == null || Expression.LANGUAGE_UEL_VALUE.equals(language) || "uel".equals(language)
        || "juel".equals(language)) {
      BpmElFactory elFactory = BpmElFactory.getJbpmElFactory();
      ExpressionFactory expressionFactory = elFactory.createExpressionFactory();
      try {
        // The parse context has neither scope nor map. The temporary variables are supplied only
        // when the expression is evaluated.
        ValueExpression valueExpression = expressionFactory.createValueExpression(elFactory.createElContext(), text,
            Object.class);
        return new UelTempValueExpression(valueExpression);
      } catch (ELException e) {
        throw new BpmException("invalid expression '" + text + "': " + e.getMessage(), e);
      }
    }
    // Any other language name ends here.
    throw new BpmException("unsupported expression language '" + language + "' for '" + text + "'");
  }

  public Object evaluate(Map<String, Object> tempVariables) {
    try {
      return evaluateInScope(tempVariables);
    } catch (ELException e) {
      throw new BpmException("couldn't evaluate '" + getExpressionString() + "': " + e.getMessage(), e);
    }
  }

  public abstract Object evaluateInScope(Map<String, Object> tempVariables);

  public abstract String getExpressionString();

  protected ELContext getElContext(Map<String, Object> tempVariables) {
    return BpmElFactory.getJbpmElFactory().createElContext(tempVariables);
  }
}
