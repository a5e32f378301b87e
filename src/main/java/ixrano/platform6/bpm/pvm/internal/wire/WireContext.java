package ixrano.platform6.bpm.pvm.internal.wire;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.model.ScopeInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.tx.StandardResource;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ObjectDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoUniqueBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Creates and holds the objects that a WireDefinition describes, each on first request (or at
 * creation for eager ones). The lookups are synchronized: the process engine's context is shared
 * by all threads. Lookups that the context cannot answer go to its parent, and those of
 * the root context to the Spring application context (by bean name, or by type when one bean
 * matches).
 */
public class WireContext {

  private static final Logger log = LoggerFactory.getLogger(WireContext.class);

  protected WireDefinition wireDefinition;
  protected String name;
  protected WireContext parent;
  protected ApplicationContext applicationContext;
  protected ScopeInstanceImpl scopeInstance;

  /** objects created from a descriptor or set, by name */
  protected Map<String, Object> objects = new LinkedHashMap<String, Object>();
  /** objects this context constructed (see isOwned), in creation order (closed in reverse) */
  protected List<Object> createdObjects = new ArrayList<Object>();
  protected Set<String> underConstruction = new HashSet<String>();
  /** descriptor types, resolved once; a missing key means not yet resolved */
  protected Map<String, Class<?>> descriptorTypes = new HashMap<String, Class<?>>();

  public WireContext() {
    this(new WireDefinition());
  }

  public WireContext(WireDefinition wireDefinition) {
    this(wireDefinition, null, (WireContext) null);
  }

  /** a context whose failed lookups go to parent */
  public WireContext(WireDefinition wireDefinition, String name, WireContext parent) {
    this.wireDefinition = wireDefinition != null ? wireDefinition : new WireDefinition();
    this.name = name;
    this.parent = parent;
  }

  /** a root context whose failed lookups go to the Spring application context */
  public WireContext(WireDefinition wireDefinition, String name, ApplicationContext applicationContext) {
    this(wireDefinition, name, (WireContext) null);
    this.applicationContext = applicationContext;
  }

  /**
   * Creates the object of a descriptor for the given scope (an execution): expressions in the
   * descriptor are evaluated against that scope's variables, references are resolved in the
   * current environment. The object is not kept.
   */
  public static Object create(Descriptor descriptor, ScopeInstanceImpl scopeInstance) {
    EnvironmentImpl environment = EnvironmentImpl.getCurrent();
    WireContext parent = environment != null ? environment.getTransactionContext() : null;
    WireContext wireContext = new WireContext(new WireDefinition(), "scope", parent);
    wireContext.scopeInstance = scopeInstance;
    return wireContext.create(descriptor);
  }

  /** creates the eager objects of the definition */
  public synchronized void initEager() {
    for (String eagerName : wireDefinition.getEagerInitNames()) {
      get(eagerName);
    }
  }

  /** constructs and initializes the object of a descriptor; the object is not kept by name */
  public Object create(Descriptor descriptor) {
    Object object = descriptor.construct(this);
    descriptor.initialize(object, this);
    return object;
  }

  /** puts an existing object into this context under the given name */
  public synchronized void set(String objectName, Object object) {
    objects.put(objectName, object);
  }

  /** true if this context or one of its parents has an object or descriptor of that name */
  public synchronized boolean has(String objectName) {
    if (objects.containsKey(objectName) || wireDefinition.hasDescriptor(objectName)) {
      return true;
    }
    if (parent != null) {
      return parent.has(objectName);
    }
    return applicationContext != null && applicationContext.containsBean(objectName);
  }

  /** the object of the given name, created if needed; null if nobody knows the name */
  public synchronized Object get(String objectName) {
    if (objects.containsKey(objectName)) {
      return objects.get(objectName);
    }
    Descriptor descriptor = wireDefinition.getDescriptor(objectName);
    if (descriptor != null) {
      return createNamed(objectName, descriptor);
    }
    if (parent != null) {
      return parent.get(objectName);
    }
    if (applicationContext != null && applicationContext.containsBean(objectName)) {
      return applicationContext.getBean(objectName);
    }
    return null;
  }

  /**
   * The object of the given type: the first of this context's descriptors (in declaration order)
   * whose object has that type, then an object put in with set, then the parent's, then a Spring bean (if exactly one bean, or a
   * primary one, has that type). Null if none is found.
   */
  @SuppressWarnings("unchecked")
  public synchronized <T> T get(Class<T> type) {
    for (Map.Entry<String, Descriptor> entry : wireDefinition.getDescriptors().entrySet()) {
      if (objects.containsKey(entry.getKey())) {
        Object object = objects.get(entry.getKey());
        if (type.isInstance(object)) {
          return (T) object;
        }
        continue;
      }
      if (underConstruction.contains(entry.getKey())) {
        continue;
      }
      Class<?> descriptorType = getDescriptorType(entry.getKey(), entry.getValue());
      if (descriptorType != null && type.isAssignableFrom(descriptorType)) {
        Object object = createNamed(entry.getKey(), entry.getValue());
        if (type.isInstance(object)) {
          return (T) object;
        }
      }
    }
    for (Map.Entry<String, Object> entry : objects.entrySet()) {
      if (!wireDefinition.hasDescriptor(entry.getKey()) && type.isInstance(entry.getValue())) {
        return (T) entry.getValue();
      }
    }
    if (parent != null) {
      return parent.get(type);
    }
    if (applicationContext != null) {
      return getSpringBean(type);
    }
    return null;
  }

  protected <T> T getSpringBean(Class<T> type) {
    String[] beanNames = applicationContext.getBeanNamesForType(type, true, false);
    if (beanNames.length == 0) {
      return null;
    }
    if (beanNames.length == 1) {
      return applicationContext.getBean(beanNames[0], type);
    }
    try {
      return applicationContext.getBean(type);
    } catch (NoUniqueBeanDefinitionException e) {
      log.debug("more than one bean of type {}: {}", type.getName(), e.getMessage());
      return null;
    }
  }

  protected Class<?> getDescriptorType(String descriptorName, Descriptor descriptor) {
    if (descriptorTypes.containsKey(descriptorName)) {
      return descriptorTypes.get(descriptorName);
    }
    Class<?> descriptorType = descriptor.getType(this);
    descriptorTypes.put(descriptorName, descriptorType);
    return descriptorType;
  }

  protected Object createNamed(String objectName, Descriptor descriptor) {
    if (underConstruction.contains(objectName)) {
      throw new BpmException("circular reference to object '" + objectName + "' in wire context " + name);
    }
    underConstruction.add(objectName);
    try {
      Object object = descriptor.construct(this);
      objects.put(objectName, object);
      descriptor.initialize(object, this);
      if (isOwned(descriptor)) {
        createdObjects.add(object);
      }
      enlist(object);
      return object;
    } catch (RuntimeException e) {
      objects.remove(objectName);
      throw e;
    } finally {
      underConstruction.remove(objectName);
    }
  }

  /**
   * True if the object of the descriptor was made by a constructor in this context (not handed out
   * by a factory, a static method or a reference), so that this context closes it.
   */
  protected boolean isOwned(Descriptor descriptor) {
    if (!(descriptor instanceof ObjectDescriptor)) {
      return false;
    }
    ObjectDescriptor objectDescriptor = (ObjectDescriptor) descriptor;
    return objectDescriptor.getFactoryObjectName() == null && objectDescriptor.getMethodName() == null;
  }

  /** a StandardResource takes part in the Spring transaction that is active on this thread */
  protected void enlist(Object object) {
    if (object instanceof StandardResource && TransactionSynchronizationManager.isSynchronizationActive()) {
      final StandardResource resource = (StandardResource) object;
      TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
        @Override
        public void beforeCommit(boolean readOnly) {
          resource.prepare();
        }

        @Override
        public void afterCompletion(int status) {
          if (status == STATUS_COMMITTED) {
            resource.commit();
          } else {
            resource.rollback();
          }
        }
      });
    }
  }

  /**
   * Closes the objects this context constructed that are AutoCloseable, the last created first.
   * The first failure is thrown after all have been tried.
   */
  public synchronized void close() {
    RuntimeException failure = null;
    for (int i = createdObjects.size() - 1; i >= 0; i--) {
      Object object = createdObjects.get(i);
      if (object instanceof AutoCloseable) {
        try {
          ((AutoCloseable) object).close();
        } catch (Exception e) {
          log.error("couldn't close " + object, e);
          if (failure == null) {
            failure = e instanceof RuntimeException ? (RuntimeException) e : new BpmException("couldn't close " + object, e);
          }
        }
      }
    }
    createdObjects.clear();
    objects.clear();
    if (failure != null) {
      throw failure;
    }
  }

  /** the Spring application context of the root of this context's chain, or null */
  public ApplicationContext getApplicationContext() {
    if (applicationContext != null) {
      return applicationContext;
    }
    return parent != null ? parent.getApplicationContext() : null;
  }

  /** the scope (execution) against which expressions are evaluated, searched up the chain */
  public ScopeInstanceImpl getScopeInstance() {
    if (scopeInstance != null) {
      return scopeInstance;
    }
    return parent != null ? parent.getScopeInstance() : null;
  }

  public WireDefinition getWireDefinition() {
    return wireDefinition;
  }

  @Override
  public String toString() {
    return "WireContext(" + name + ")";
  }
}
