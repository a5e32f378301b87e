/*
 * Abstract source of javax.el expression factories and EL contexts, with contexts built bare, over
 * a scope instance, or over a map of temporary variables. The static accessor picks the
 * implementation.
 */
package ixrano.platform6.bpm.pvm.internal.el;

import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.model.ScopeInstanceImpl;

import java.util.Map;

import javax.el.ELContext;
import javax.el.ExpressionFactory;

public abstract class BpmElFactory {

    public abstract ExpressionFactory createExpressionFactory();

    public abstract ELContext createElContext();

    public abstract ELContext createElContext(ScopeInstanceImpl scopeInstance);

    public abstract ELContext createElContext(Map<String, Object> tempVariables);

    /**
     * The accessor prefers a BpmElFactory registered in the current environment. When that lookup
     * yields null, it builds a new BpmElFactoryImpl on every call and caches nothing.
     */
    public static BpmElFactory getJbpmElFactory(){
        BpmElFactory contextFactory=EnvironmentImpl.getFromCurrent(BpmElFactory.class, false);
        if (contextFactory==null) {
            contextFactory = new BpmElFactoryImpl();
        }
        return contextFactory;
    }

}
