/*
 * An expression that always evaluates to the fixed text it was built with and reports itself as
 * literal text.
 */
package ixrano.platform6.bpm.pvm.internal.el;

import ixrano.platform6.bpm.pvm.internal.model.ScopeInstanceImpl;

public class StaticTextExpression extends Expression {

    private static final long serialVersionUID = 1L;
    String text;

    public StaticTextExpression(String text){
        this.text = text;
    }

    @Override
    public Object evaluateInScope(ScopeInstanceImpl scopeInstance) {
        return text;
    }

    public String getExpressionString() {
        return text;
    }

    public boolean isLiteralText(){
        return true;
    }

}
