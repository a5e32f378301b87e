/*
 * Finds and instantiates a javax.el ExpressionFactory. find first gets a class loader, then
 * getClassName resolves a class name from the first source that supplies one. Those sources are a
 * META-INF/services entry named after the service, then a properties file in java.home's lib
 * directory, then a system property, then the given default. newInstance finally loads the class
 * and constructs it.
 */
package ixrano.platform6.bpm.pvm.internal.el;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.el.ELException;
import javax.el.ExpressionFactory;

class FactoryFinder {

    private FactoryFinder() {
        super();
    }

    /**
     * The class name is trimmed before loading. asSubclass throws ClassCastException when the
     * class is not an ExpressionFactory.
     */
    private static ExpressionFactory newInstance(Properties properties, String className, ClassLoader classLoader) {
        Class<?> clazz = null;
        try {
            clazz = classLoader.loadClass(className.trim());
        } catch (ClassNotFoundException ex) {
            throw new ELException("expression factory class not found", ex);
        }

        Class<? extends ExpressionFactory> factoryClass = clazz.asSubclass(ExpressionFactory.class);

        try {
            // When properties are given, a constructor taking Properties is preferred. If the
            // class has none, the NoSuchMethodException is swallowed and the no-argument
            // constructor is used instead. An exception thrown inside that constructor is
            // rewrapped with its own cause.
            if (properties != null) {
                try {
                    Constructor<? extends ExpressionFactory> ctr = factoryClass.getConstructor(Properties.class);
                    try {
                        return ctr.newInstance(properties);
                    } catch (InvocationTargetException e) {
                        throw new ELException(ctr + " threw exception", e.getCause());
                    }
                } catch (NoSuchMethodException e) {
                    // ignore and fall-thru
                }
            }
            return factoryClass.newInstance();
        } catch (InstantiationException e) {
            throw new ELException("failed to instantiate: " + factoryClass, e);
        } catch (IllegalAccessException e) {
            throw new ELException(FactoryFinder.class + " has no access to " + factoryClass, e);
        }
    }

    /**
     * The thread's context class loader is used both to find the service entry and to load the
     * class. A SecurityException falls back to the loader that defined ExpressionFactory.
     */
    public static Object find(String serviceName, String defaultServiceProvider, Properties properties,
                              String propertyFileName) {
        ClassLoader classLoader = null;
        try {
            classLoader = Thread.currentThread().getContextClassLoader();
        } catch (SecurityException se) {
            classLoader = ExpressionFactory.class.getClassLoader();
        }

        String className = getClassName(serviceName, defaultServiceProvider, propertyFileName, classLoader);

        return newInstance(properties, className, classLoader);
    }

    private static String getClassName(String serviceName, String defaultServiceProvider, String propertyFileName,
                                       ClassLoader classLoader) {
        String className = null;

        // look for a file named after the type in the
        // META-INF/services directory
        InputStream serviceInput = classLoader.getResourceAsStream("META-INF/services/" + serviceName);
        if (serviceInput != null) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(serviceInput, "UTF-8"));
                className = reader.readLine();
                // Lines that are blank or start with '#' after trimming are skipped. For example,
                // "  # note" is skipped and "  com.x.F " is returned untrimmed, since trimming
                // happens in newInstance.
                while (className != null && (className.trim().startsWith("#") || className.trim().equals(""))) {
                    className = reader.readLine();
                }
                if (className != null) {
                    // Returning here skips the reader close. The finally block still closes the
                    // underlying stream.
                    return className;
                }
                // This close is reached only when the file has no usable line. In that case the
                // search falls through to the properties file.
                reader.close();
            } catch (java.io.IOException e) {
                // not important
            } finally {
                try {
                    serviceInput.close();
                } catch (IOException e1) {

                }
            }
        }

        // look at the property file in the lib directory of java.home
        try {
            String home = System.getProperty("java.home");
            if (home != null) {
                // The file name comes from propertyFileName. The lookup key inside it is always
                // the ExpressionFactory class name, never serviceName.
                File propertyFile = new File(home + File.separator + "lib", propertyFileName);
                if (propertyFile.canRead()) {
                    InputStream fis = null;
                    try {
                        fis = new FileInputStream(propertyFile);
                        Properties props = new Properties();
                        props.load(fis);
                        className = props.getProperty(ExpressionFactory.class.getName());
                        if (className != null) {
                            return className;
                        }
                    } catch (java.io.IOException e) {
                        // not important
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                // ignore
                            }
                        }
                    }
                }
            }
        } catch (SecurityException se) {
            // not important
        }

        // see if it's set as a system property
        try {
            // The system property is keyed by serviceName, and an unset property yields the
            // default provider.
            className = System.getProperty(serviceName);
            if (className == null)
                return defaultServiceProvider;
            return className;
        } catch (SecurityException se) {
            // not important
        }

        // This is reached only when reading the system property throws a SecurityException.
        return defaultServiceProvider;
    }
}
