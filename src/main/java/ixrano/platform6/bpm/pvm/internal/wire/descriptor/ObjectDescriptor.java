/*
 * Builds one object of a wire context in two steps. construct calls an instance method of a
 * factory object, a static method of the loaded class, or a matching declared constructor, with
 * argument values created fresh from the ArgDescriptors. initialize then sets the named fields,
 * calls property setters, fills null fields by type when autoWire is on, and, for constructor-made
 * objects only, applies Spring injection and afterPropertiesSet. getType predicts the made type
 * without constructing anything, so that WireContext can choose descriptors by type. Constructors,
 * methods and setters are all chosen by matches, against the actual argument values.
 */
package ixrano.platform6.bpm.pvm.internal.wire.descriptor;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;
import ixrano.platform6.bpm.pvm.internal.wire.WireContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.util.ClassUtils;

/**
 * Describes an object made either by a constructor of a class, by a static method of a class
 * (className + methodName), or by a method of another object of the context or a Spring bean
 * (factoryObjectName + methodName); with constructor/method arguments, then field and property
 * injections. With autoWire, every null non-primitive field that the context can resolve by type
 * is injected. An object made from a class also gets Spring's annotation injection (@Autowired,
 * @Resource) when an application context is present, and afterPropertiesSet if it is an
 * InitializingBean.
 */
public class ObjectDescriptor extends AbstractDescriptor {

  private static final long serialVersionUID = 1L;

  protected String className;
  /**
   * Cache of the loaded class; being transient, it is null after deserialization, so loadClass
   * loads it again by className.
   */
  protected transient Class<?> clazz;
  protected String factoryObjectName;
  protected String methodName;
  protected List<ArgDescriptor> argDescriptors = new ArrayList<ArgDescriptor>();
  /**
   * Linked maps keep the order in which names were added, so fields and then properties are
   * injected in that order; adding a name again replaces its descriptor.
   */
  protected Map<String, Descriptor> fieldDescriptors = new LinkedHashMap<String, Descriptor>();
  protected Map<String, Descriptor> propertyDescriptors = new LinkedHashMap<String, Descriptor>();
  protected boolean autoWire;
  /** the type made by the factory method, once known */
  protected transient Class<?> factoryProductType;

  public ObjectDescriptor() {
  }

  public ObjectDescriptor(String className) {
    this.className = className;
  }

  /**
   * Presetting clazz means loadClass never has to find the class by name, until setClassName
   * clears it.
   */
  public ObjectDescriptor(Class<?> clazz) {
    this.clazz = clazz;
    this.className = clazz.getName();
  }

  /** the values of the argument descriptors, created in the given context */
  public static Object[] getArgs(WireContext wireContext, List<ArgDescriptor> argDescriptors) {
    // A null list means no arguments, so construct then looks for a no-argument constructor or
    // method.
    if (argDescriptors == null) {
      return new Object[0];
    }
    Object[] args = new Object[argDescriptors.size()];
    for (int i = 0; i < args.length; i++) {
      args[i] = argDescriptors.get(i).createValue(wireContext);
    }
    return args;
  }

  @Override
  public Object construct(WireContext wireContext) {
    // Arguments are created before the factory or class is looked up, and in parameter order; each
    // is made anew with wireContext.create and is not kept by name.
    Object[] args = getArgs(wireContext, argDescriptors);
    if (factoryObjectName != null) {
      // Resolved through the context chain, so this may create the factory from its own descriptor
      // or return a Spring bean of that name.
      Object factory = wireContext.get(factoryObjectName);
      if (factory == null) {
        throw new BpmException("no factory object '" + factoryObjectName + "' for object " + describe());
      }
      Method method = findMethod(factory.getClass(), methodName, args, false);
      return invoke(method, factory, args);
    }
    Class<?> type = loadClass();
    if (methodName != null) {
      Method method = findMethod(type, methodName, args, true);
      return invoke(method, null, args);
    }
    // Any declared constructor qualifies, private ones included (setAccessible below); the first
    // one whose parameters accept the argument values is taken.
    Constructor<?> constructor = findConstructor(type, args);
    try {
      constructor.setAccessible(true);
      return constructor.newInstance(args);
    } catch (InvocationTargetException e) {
      // The constructor's own exception is unwrapped so that its message and cause appear in place
      // of the reflection wrapper.
      throw new BpmException("couldn't construct " + describe() + ": " + e.getTargetException().getMessage(), e.getTargetException());
    } catch (Exception e) {
      throw new BpmException("couldn't construct " + describe() + ": " + e.getMessage(), e);
    }
  }

  @Override
  public void initialize(Object object, WireContext wireContext) {
    // A factory or static method may return null, and then there is nothing to inject into.
    if (object == null) {
      return;
    }
    for (Map.Entry<String, Descriptor> entry : fieldDescriptors.entrySet()) {
      Field field = findField(object.getClass(), entry.getKey());
      if (field == null) {
        throw new BpmException("no field '" + entry.getKey() + "' in " + object.getClass().getName());
      }
      setField(field, object, wireContext.create(entry.getValue()));
    }
    for (Map.Entry<String, Descriptor> entry : propertyDescriptors.entrySet()) {
      // The value is created before the setter is looked up because findSetter chooses the
      // overload by the value's runtime type.
      Object value = wireContext.create(entry.getValue());
      Method setter = findSetter(object.getClass(), entry.getKey(), value);
      if (setter == null) {
        throw new BpmException("no setter for property '" + entry.getKey() + "' in " + object.getClass().getName());
      }
      invoke(setter, object, new Object[] {value});
    }
    // Runs after the explicit injections, so fields they have set are no longer null and are left
    // as they are.
    if (autoWire) {
      autoWireFields(object, wireContext);
    }
    // Same test as WireContext.isOwned: only objects made by a constructor get Spring injection
    // and afterPropertiesSet; factory and static-method products are used as returned.
    if (factoryObjectName == null && methodName == null) {
      ApplicationContext applicationContext = wireContext.getApplicationContext();
      if (applicationContext != null) {
        applicationContext.getAutowireCapableBeanFactory().autowireBean(object);
      }
      if (object instanceof InitializingBean) {
        try {
          ((InitializingBean) object).afterPropertiesSet();
        } catch (Exception e) {
          throw new BpmException("couldn't initialize " + describe() + ": " + e.getMessage(), e);
        }
      }
    }
  }

  protected void autoWireFields(Object object, WireContext wireContext) {
    Class<?> type = object.getClass();
    // Walks from the runtime class up to, but not including, Object, so inherited private fields
    // are wired too.
    while (type != null && type != Object.class) {
      for (Field field : type.getDeclaredFields()) {
        int modifiers = field.getModifiers();
        // Only fields of non-java.* reference types are looked up, so fields such as a String or
        // List are never filled by type.
        if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getType().isPrimitive()
            || field.getType().getName().startsWith("java.")) {
          continue;
        }
        field.setAccessible(true);
        try {
          if (field.get(object) != null) {
            continue;
          }
        } catch (IllegalAccessException e) {
          continue;
        }
        // This may construct another descriptor's object. The object under initialization is
        // already registered by name in the context, so get(type) can return it; the identity
        // check keeps a field from being set to its own owner.
        Object value = wireContext.get(field.getType());
        if (value != null && value != object) {
          setField(field, object, value);
        }
      }
      type = type.getSuperclass();
    }
  }

  @Override
  public Class<?> getType(WireContext wireContext) {
    if (factoryObjectName != null) {
      // A null result is not cached, so an unresolved factory type is worked out again on the next
      // call.
      if (factoryProductType != null) {
        return factoryProductType;
      }
      Class<?> factoryType = null;
      // Only this context's own definition is searched for the factory's descriptor, not the
      // parent chain; failing that, a Spring bean of that name gives the type.
      Descriptor factoryDescriptor = wireContext.getWireDefinition().getDescriptor(factoryObjectName);
      if (factoryDescriptor != null) {
        factoryType = factoryDescriptor.getType(wireContext);
      } else {
        ApplicationContext applicationContext = wireContext.getApplicationContext();
        if (applicationContext != null && applicationContext.containsBean(factoryObjectName)) {
          factoryType = applicationContext.getType(factoryObjectName);
        }
      }
      factoryProductType = factoryType != null ? methodReturnType(factoryType) : null;
      return factoryProductType;
    }
    Class<?> type = loadClass();
    if (methodName != null) {
      return methodReturnType(type);
    }
    return type;
  }

  protected Class<?> methodReturnType(Class<?> type) {
    // Chooses by name and parameter count only, not by argument types, so with overloads of the
    // same arity the first public one returned decides the predicted type.
    for (Method method : type.getMethods()) {
      if (method.getName().equals(methodName) && method.getParameterTypes().length == argDescriptors.size()) {
        return method.getReturnType();
      }
    }
    return null;
  }

  /** the class of className, loaded through the thread's context class loader */
  public Class<?> loadClass() {
    if (clazz == null) {
      if (className == null) {
        throw new BpmException("object descriptor " + describe() + " has no class");
      }
      try {
        clazz = ClassUtils.forName(className, ClassUtils.getDefaultClassLoader());
      } catch (ClassNotFoundException | LinkageError e) {
        throw new BpmException("couldn't load class " + className + " of object " + describe(), e);
      }
    }
    return clazz;
  }

  /**
   * For example, args ["x", null] fit (String, Object) but not (String, int), since null never
   * fits a primitive.
   */
  protected Constructor<?> findConstructor(Class<?> type, Object[] args) {
    for (Constructor<?> constructor : type.getDeclaredConstructors()) {
      if (matches(constructor.getParameterTypes(), args)) {
        return constructor;
      }
    }
    throw new BpmException("no constructor of " + type.getName() + " for " + args.length + " arguments");
  }

  protected Method findMethod(Class<?> type, String name, Object[] args, boolean isStatic) {
    if (name == null) {
      throw new BpmException("object " + describe() + " has a factory but no method");
    }
    // The first pass looks at declared methods of each class up the hierarchy, private ones
    // included, with the required static or instance kind. The second pass takes any public method
    // of that name that accepts the values, without checking static.
    Class<?> current = type;
    while (current != null) {
      for (Method method : current.getDeclaredMethods()) {
        if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) == isStatic
            && matches(method.getParameterTypes(), args)) {
          return method;
        }
      }
      current = current.getSuperclass();
    }
    for (Method method : type.getMethods()) {
      if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
        return method;
      }
    }
    throw new BpmException("no method " + name + " of " + type.getName() + " for " + args.length + " arguments");
  }

  protected static boolean matches(Class<?>[] parameterTypes, Object[] args) {
    if (parameterTypes.length != args.length) {
      return false;
    }
    for (int i = 0; i < args.length; i++) {
      // Null fits any reference parameter; ClassUtils.isAssignableValue also lets a wrapper fit
      // its primitive, so Integer 5 matches an int parameter.
      if (args[i] == null) {
        if (parameterTypes[i].isPrimitive()) {
          return false;
        }
      } else if (!ClassUtils.isAssignableValue(parameterTypes[i], args[i])) {
        return false;
      }
    }
    return true;
  }

  protected Object invoke(Method method, Object target, Object[] args) {
    try {
      method.setAccessible(true);
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getTargetException();
      // Unchecked exceptions from the called method pass through unchanged; checked ones are
      // wrapped with the method name and the object description.
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      throw new BpmException("couldn't invoke " + method.getName() + " for " + describe() + ": " + cause.getMessage(), cause);
    } catch (IllegalAccessException e) {
      throw new BpmException("couldn't invoke " + method.getName() + " for " + describe(), e);
    }
  }

  protected static Field findField(Class<?> type, String fieldName) {
    Class<?> current = type;
    while (current != null) {
      try {
        // The first declaration found from the runtime class upward wins, so a subclass field
        // hides a superclass field of the same name.
        return current.getDeclaredField(fieldName);
      } catch (NoSuchFieldException e) {
        current = current.getSuperclass();
      }
    }
    return null;
  }

  protected void setField(Field field, Object object, Object value) {
    // Types are checked before the reflective set so that a mismatch is reported with the field
    // and class names.
    if (value == null && field.getType().isPrimitive()) {
      throw new BpmException("null for primitive field " + field.getName() + " of " + object.getClass().getName());
    }
    if (value != null && !ClassUtils.isAssignableValue(field.getType(), value)) {
      throw new BpmException("value of type " + value.getClass().getName() + " doesn't fit field " + field.getName()
          + " of " + object.getClass().getName());
    }
    try {
      field.setAccessible(true);
      field.set(object, value);
    } catch (IllegalAccessException e) {
      throw new BpmException("couldn't set field " + field.getName() + " of " + object.getClass().getName(), e);
    }
  }

  protected static Method findSetter(Class<?> type, String propertyName, Object value) {
    // For example, property "maxSize" gives "setMaxSize"; getMethods covers public methods only,
    // inherited ones included.
    String setterName = "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
    for (Method method : type.getMethods()) {
      if (method.getName().equals(setterName) && method.getParameterTypes().length == 1
          && matches(method.getParameterTypes(), new Object[] {value})) {
        return method;
      }
    }
    return null;
  }

  /**
   * Used in error messages: the quoted name if set, else the class name, else factory name and
   * method joined by a dot.
   */
  protected String describe() {
    if (name != null) {
      return "'" + name + "'";
    }
    return className != null ? className : factoryObjectName + "." + methodName;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
    // Clearing the cached class makes the next loadClass load the new name.
    this.clazz = null;
  }

  public String getFactoryObjectName() {
    return factoryObjectName;
  }

  public void setFactoryObjectName(String factoryObjectName) {
    this.factoryObjectName = factoryObjectName;
  }

  public String getMethodName() {
    return methodName;
  }

  public void setMethodName(String methodName) {
    this.methodName = methodName;
  }

  public void setArgDescriptors(List<ArgDescriptor> argDescriptors) {
    // Null becomes an empty list, so construct and getType can read its size.
    this.argDescriptors = argDescriptors != null ? argDescriptors : new ArrayList<ArgDescriptor>();
  }

  public void addFieldDescriptor(String fieldName, Descriptor valueDescriptor) {
    fieldDescriptors.put(fieldName, valueDescriptor);
  }

  public void addPropertyDescriptor(String propertyName, Descriptor valueDescriptor) {
    propertyDescriptors.put(propertyName, valueDescriptor);
  }

  public void setAutoWire(boolean autoWire) {
    this.autoWire = autoWire;
  }
}
