package ixrano.platform6.bpm.pvm.internal.util;

import ixrano.platform6.bpm.api.BpmException;

/**
 * Loads user classes named in process definitions and configuration.
 */
public abstract class ReflectUtil {

  private ReflectUtil() {
  }

  /**
   * Loads the class through the thread's context class loader, falling back to the engine's own
   * class loader; throws BpmException when the class can't be found.
   */
  public static Class<?> classForName(String className) {
    if (className == null || className.trim().length() == 0) {
      throw new BpmException("no class name given");
    }
    String name = className.trim();
    ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
    if (contextClassLoader != null) {
      try {
        return Class.forName(name, true, contextClassLoader);
      } catch (ClassNotFoundException e) {
        // tried again below with the engine's class loader
      }
    }
    try {
      return Class.forName(name, true, ReflectUtil.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new BpmException("couldn't load class " + name, e);
    }
  }
}
