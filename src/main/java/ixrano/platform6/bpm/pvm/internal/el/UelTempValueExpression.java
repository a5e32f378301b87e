/*
 * Wraps a javax.el ValueExpression and evaluates it against a map of temporary variables. It gets
 * the EL context from the inherited getElContext and reports itself as non-literal.
 */
package ixrano.platform6.bpm.pvm.internal.el;

import ixrano.platform6.bpm.api.BpmException;

import java.util.Map;

import javax.el.ELContext;
import javax.el.ValueExpression;

/**
 * Value expression evaluated against temporary variables.
 *
 */
public class UelTempValueExpression extends BpmTempExpression {

  private static final long serialVersionUID = 1L;

  protected ValueExpression valueExpression;

  /**
   * A null expression is rejected with a BpmException, so the evaluation methods can assume it is
   * present.
   */
  public UelTempValueExpression(ValueExpression valueExpression) {
    this.valueExpression = valueExpression;
    if (valueExpression==null) {
      throw new BpmException("no value expression configured");
    }
  }

  /**
   * The value comes from the wrapped expression, resolved in the context that getElContext builds
   * from tempVariables. EL exceptions propagate unchanged.
   */
  public Object evaluateInScope(Map<String, Object> tempVariables) {
    ELContext elContext = getElContext(tempVariables);
    Object o=valueExpression.getValue(elContext);
    return o;
  }

      public String getExpressionString() {
    return valueExpression.getExpressionString();
  }

    /**
     * This always returns false, unlike StaticTextExpression, even if the wrapped expression holds
     * plain text.
     */
    public boolean isLiteralText(){
        return false;
  }

}
