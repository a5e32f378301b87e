/*
 * Turns expression text from a process definition into an object that can be evaluated later. With
 * no language, text that contains neither "${" nor "#{" becomes a StaticTextExpression. Otherwise
 * the text is parsed once, at creation, into a unified EL value expression. Evaluation chooses
 * where identifiers are resolved: nowhere but the environment, an execution's variables, or a
 * task's execution, loaded through the db session when the task does not carry it. EL parse and
 * evaluation failures surface as BpmException naming the text.
 */
package ixrano.platform6.bpm.pvm.internal.el;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.model.ScopeInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.OpenTask;

import java.io.Serializable;

import javax.el.ELContext;
import javax.el.ELException;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;

/**
 * An expression of a process definition (titles, descriptions, candidate users, conditions ...).
 * Language "uel-value" (or "uel", "juel") is a unified EL value expression; without a language,
 * text holding "${" or "#{" is a value expression and any other text is literal.
 */
public abstract class Expression implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final String LANGUAGE_UEL_VALUE = "uel-value";

  public static Expression create(String text) {
    return create(text, null);
  }

  public static Expression create(String text, String language) {
    if (text == null) {
      throw new BpmException("no expression text");
    }
    if (language == null) {
      // For example, "Review order" has neither marker and stays text, while "Review ${orderId}"
      // has one and is parsed as uel-value.
      if (text.indexOf("${") == -1 && text.indexOf("#{") == -1) {
        return new StaticTextExpression(text);
      }
      // Setting the language here lets the marked text share the uel-value branch below with
      // explicitly named languages.
      language = LANGUAGE_UEL_VALUE;
    }
    if (LANGUAGE_UEL_VALUE.equals(language) || "uel".equals(language) || "juel".equals(language)) {
      ExpressionFactory expressionFactory = BpmElFactory.getJbpmElFactory().createExpressionFactory();
      // The parse context carries no scope, so one parsed expression can later be evaluated
      // against any scope.
      ELContext elContext = BpmElFactory.getJbpmElFactory().createElContext();
      try {
        ValueExpression valueExpression = expressionFactory.createValueExpression(elContext, text, Object.class);
        return new UelValueExpression(valueExpression);
      } catch (ELException e) {
        throw new BpmException("invalid expression '" + text + "': " + e.getMessage(), e);
      }
    }
    throw new BpmException("unsupported expression language '" + language + "' for '" + text + "'");
  }

  /** evaluates without a scope: identifiers are looked up in the current environment */
  public Object evaluate() {
    // Evaluating with a null scope makes UelValueExpression build a context without scope
    // variables.
    return evaluateInScope(null);
  }

  /** evaluates against the variables of the execution */
  public Object evaluate(Execution execution) {
    // The execution is cast to ScopeInstanceImpl. A null execution is passed on as a null scope.
    return evaluateInScope((ScopeInstanceImpl) execution);
  }

  /** evaluates against the variables of the task's execution */
  public Object evaluate(Task task) {
    Object execution = null;
    // An OpenTask already holds its execution object, which avoids a database lookup.
    if (task instanceof OpenTask) {
      execution = ((OpenTask) task).getExecution();
    }
    // Otherwise the execution is loaded by id, but only if a DbSession can be obtained without
    // throwing. With no execution id or no session, evaluation continues without a scope.
    if (execution == null && task != null && task.getExecutionId() != null) {
      DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class, false);
      if (dbSession != null) {
        execution = dbSession.findExecutionById(task.getExecutionId());
      }
    }
    // If no execution was found, identifiers resolve only against the current environment.
    return evaluateInScope((ScopeInstanceImpl) execution);
  }

  public abstract Object evaluateInScope(ScopeInstanceImpl scopeInstance);

  public abstract String getExpressionString();

  /** a unified EL value expression */
  private static class UelValueExpression extends Expression {

    private static final long serialVersionUID = 1L;

    private final ValueExpression valueExpression;

    UelValueExpression(ValueExpression valueExpression) {
      this.valueExpression = valueExpression;
    }

    @Override
    public Object evaluateInScope(ScopeInstanceImpl scopeInstance) {
      BpmElFactory elFactory = BpmElFactory.getJbpmElFactory();
      // A new context is built for every evaluation, so each call resolves against the scope it
      // was given.
      ELContext elContext = scopeInstance != null ? elFactory.createElContext(scopeInstance) : elFactory.createElContext();
      try {
        return valueExpression.getValue(elContext);
      } catch (ELException e) {
        // EL failures are rewrapped with the expression text, so the caller sees which expression
        // failed.
        throw new BpmException("couldn't evaluate '" + valueExpression.getExpressionString() + "': " + e.getMessage(), e);
      }
    }

    @Override
    public String getExpressionString() {
      return valueExpression.getExpressionString();
    }
  }
}
