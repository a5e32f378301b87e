package ixrano.platform6.bpm.pvm.internal.wire.descriptor;

import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.model.ScopeInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.wire.WireContext;

/**
 * Describes a value computed by an expression; in a context made for a scope (an execution) the
 * expression sees that scope's variables.
 */
public class ExpressionDescriptor extends AbstractDescriptor {

  private static final long serialVersionUID = 1L;

  protected String expression;
  protected String language;

  public ExpressionDescriptor(String expression, String language) {
    this.expression = expression;
    this.language = language;
  }

  @Override
  public Object construct(WireContext wireContext) {
    Expression compiled = language != null ? Expression.create(expression, language) : Expression.create(expression);
    ScopeInstanceImpl scopeInstance = wireContext.getScopeInstance();
    if (scopeInstance != null) {
      return compiled.evaluateInScope(scopeInstance);
    }
    return compiled.evaluate();
  }

  @Override
  public Class<?> getType(WireContext wireContext) {
    return null;
  }
}
