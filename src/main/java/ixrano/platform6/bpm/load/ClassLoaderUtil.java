package ixrano.platform6.bpm.load;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.pvm.internal.util.ReflectUtil;

/**
 * Creates the user classes that process definitions and settings name (listeners, conditions,
 * user selections, pre/post processing, reminders, web service clients).
 */
public final class ClassLoaderUtil {

    private ClassLoaderUtil() {
    }

    /**
     * A new instance, made with the public no-argument constructor, of the named class, which must
     * be the given type or a subtype of it.
     */
    public static <T> T getClass(String className, Class<T> type) {
        Class<?> clazz = ReflectUtil.classForName(className);
        if (!type.isAssignableFrom(clazz)) {
            throw new BpmException("class " + clazz.getName() + " is not a " + type.getName());
        }
        try {
            return type.cast(clazz.newInstance());
        } catch (InstantiationException e) {
            throw new BpmException("couldn't instantiate " + clazz.getName(), e);
        } catch (IllegalAccessException e) {
            throw new BpmException("no public no-argument constructor in " + clazz.getName(), e);
        }
    }
}
