package ixrano.platform6.bpm.pvm.internal.util;

import java.lang.reflect.Method;

import org.hibernate.proxy.HibernateProxyHelper;

/**
 * Equality of persistent engine objects: same object, or same persistent class and same
 * non-null dbid (read through getDbid()). Hibernate proxies compare as their entity class.
 */
public abstract class EqualsUtil {

  private EqualsUtil() {
  }

  public static boolean equals(Object object, Object other) {
    if (object == other) {
      return true;
    }
    if (object == null || other == null) {
      return false;
    }
    Class<?> objectClass = HibernateProxyHelper.getClassWithoutInitializingProxy(object);
    Class<?> otherClass = HibernateProxyHelper.getClassWithoutInitializingProxy(other);
    if (!objectClass.equals(otherClass)) {
      return false;
    }
    Object dbid = getDbid(object);
    if (dbid == null) {
      return false;
    }
    return dbid.equals(getDbid(other));
  }

  private static Object getDbid(Object object) {
    try {
      Method method = object.getClass().getMethod("getDbid");
      return method.invoke(object);
    } catch (NoSuchMethodException e) {
      return null;
    } catch (Exception e) {
      throw new IllegalStateException("couldn't read the dbid of " + object.getClass().getName(), e);
    }
  }
}
