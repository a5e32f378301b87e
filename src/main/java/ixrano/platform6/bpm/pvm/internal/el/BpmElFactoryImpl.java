/*
 * Supplies the engine's unified EL: one expression factory shared by all callers and loaded on
 * first use, and EL contexts built on a resolver chain. The chain starts with a top-level resolver
 * that answers every identifier. It looks first in the temporary map, then in the scope's
 * variables, then in the current thread's environment, and gives null when none of them has the
 * name. After it come the standard array, list, map, resource bundle and bean resolvers, all
 * read-only. No expression can assign a variable.
 */
package ixrano.platform6.bpm.pvm.internal.el;

import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.model.ScopeInstanceImpl;

import java.beans.FeatureDescriptor;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.el.ArrayELResolver;
import javax.el.BeanELResolver;
import javax.el.CompositeELResolver;
import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.FunctionMapper;
import javax.el.ListELResolver;
import javax.el.MapELResolver;
import javax.el.PropertyNotWritableException;
import javax.el.ResourceBundleELResolver;
import javax.el.VariableMapper;

/**
 * The engine's unified EL: the expression factory found on the class path, and contexts in which a
 * top-level identifier is a variable of a scope (execution/task), of a temporary variable map, or
 * an object of the current environment. An identifier that nothing knows is null. Properties,
 * map entries, list/array elements and bean methods below the top level resolve as usual.
 */
public class BpmElFactoryImpl extends BpmElFactory {

  private static final String EXPRESSION_FACTORY = "javax.el.ExpressionFactory";
  private static final String DEFAULT_EXPRESSION_FACTORY = "com.sun.el.ExpressionFactoryImpl";

  /**
   * Volatile, so a factory stored by one thread is seen by others. Two threads that both find it
   * null each load a factory, and the later write replaces the earlier one.
   */
  private static volatile ExpressionFactory expressionFactory;

  @Override
  public ExpressionFactory createExpressionFactory() {
    // The volatile field is read once into a local, so the null check and the return see the same
    // value.
    ExpressionFactory factory = expressionFactory;
    if (factory == null) {
      factory = (ExpressionFactory) FactoryFinder.find(EXPRESSION_FACTORY, DEFAULT_EXPRESSION_FACTORY, null,
          "el.properties");
      expressionFactory = factory;
    }
    return factory;
  }

  @Override
  public ELContext createElContext() {
    // With no scope and no temporary map, every identifier goes straight to the current
    // environment.
    return new BpmElContext(new TopLevelResolver(null, null));
  }

  @Override
  public ELContext createElContext(ScopeInstanceImpl scopeInstance) {
    return new BpmElContext(new TopLevelResolver(scopeInstance, null));
  }

  @Override
  public ELContext createElContext(Map<String, Object> tempVariables) {
    Map<String, Object> variables = tempVariables;
    if (variables == null) {
      // A null map is replaced by an empty one. Lookups then fall through to scope and
      // environment, as they would with no map.
      variables = Collections.emptyMap();
    }
    return new BpmElContext(new TopLevelResolver(null, variables));
  }

  /** resolves identifiers (base null): temporary variables, else scope variables, else environment objects */
  private static class TopLevelResolver extends ELResolver {

    private final ScopeInstanceImpl scopeInstance;
    private final Map<String, Object> tempVariables;

    TopLevelResolver(ScopeInstanceImpl scopeInstance, Map<String, Object> tempVariables) {
      this.scopeInstance = scopeInstance;
      this.tempVariables = tempVariables;
    }

    @Override
    public Object getValue(ELContext context, Object base, Object property) {
      // Only top-level identifiers are handled here. When there is a base object, the property
      // stays unresolved and the later resolvers in the composite take it.
      if (base != null || property == null) {
        return null;
      }
      // The identifier is marked resolved before any lookup. An unknown identifier therefore
      // evaluates to null instead of raising PropertyNotFoundException.
      context.setPropertyResolved(true);
      String name = property.toString();
      // containsKey is used rather than a null check, so a temporary entry mapped to null hides a
      // scope variable of the same name. For example, temp {x: null} with scope x = 5 gives null.
      if (tempVariables != null && tempVariables.containsKey(name)) {
        return tempVariables.get(name);
      }
      if (scopeInstance != null) {
        Object value = scopeInstance.getVariable(name);
        // A null scope value counts as absent, so the lookup moves on to the environment.
        if (value != null) {
          return value;
        }
      }
      // The name is looked up in the innermost environment open on this thread. With none open,
      // the result is null.
      EnvironmentImpl environment = EnvironmentImpl.getCurrent();
      if (environment != null) {
        return environment.get(name);
      }
      return null;
    }

    @Override
    public Class<?> getType(ELContext context, Object base, Object property) {
      if (base == null && property != null) {
        // Every identifier reports Object, since its actual type is only known after a lookup.
        context.setPropertyResolved(true);
        return Object.class;
      }
      return null;
    }

    @Override
    public void setValue(ELContext context, Object base, Object property, Object value) {
      if (base == null && property != null) {
        // Assigning a top-level identifier is refused. Setting a nested property is left to the
        // later resolvers, which are read-only.
        throw new PropertyNotWritableException("variable '" + property + "' can't be set by an expression");
      }
    }

    @Override
    public boolean isReadOnly(ELContext context, Object base, Object property) {
      if (base == null && property != null) {
        context.setPropertyResolved(true);
        return true;
      }
      return false;
    }

    @Override
    public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext context, Object base) {
      return null;
    }

    @Override
    public Class<?> getCommonPropertyType(ELContext context, Object base) {
      // Identifiers are names, so String is the common property type at the top level. Other bases
      // are left to the later resolvers.
      return base == null ? String.class : null;
    }
  }

  private static class BpmElContext extends ELContext {

    /**
     * The order in which resolvers are added decides precedence. The top-level resolver runs
     * first, then arrays, lists, maps and resource bundles, with beans last.
     */
    private final CompositeELResolver resolver = new CompositeELResolver();

    BpmElContext(ELResolver topLevelResolver) {
      resolver.add(topLevelResolver);
      resolver.add(new ArrayELResolver(true));
      resolver.add(new ListELResolver(true));
      resolver.add(new MapELResolver(true));
      resolver.add(new ResourceBundleELResolver());
      resolver.add(new BeanELResolver(true));
    }

    @Override
    public ELResolver getELResolver() {
      return resolver;
    }

    @Override
    public FunctionMapper getFunctionMapper() {
      // No function mapper and no variable mapper are supplied; identifiers are resolved only
      // through the resolver chain.
      return null;
    }

    @Override
    public VariableMapper getVariableMapper() {
      return null;
    }
  }
}
