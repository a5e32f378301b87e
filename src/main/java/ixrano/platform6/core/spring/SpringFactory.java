package ixrano.platform6.core.spring;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the Spring context for code that is not a bean. Spring hands the context over
 * when it creates this bean. Being a BeanPostProcessor (it post-processes nothing: the interface's
 * default methods return each bean unchanged), this bean is created before every ordinary
 * singleton, so beans whose static or field initialisers call getBean find the context set.
 */
@Component
public class SpringFactory implements ApplicationContextAware, BeanPostProcessor {

    private static volatile ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringFactory.applicationContext = context;
    }

    /** The program's context. */
    public static ApplicationContext getApplicationContext() {
        return context();
    }

    /** The bean of that name, typed as the caller expects. */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {
        return (T) context().getBean(name);
    }

    /** The one bean of that type. */
    public static <T> T getBean(Class<T> type) {
        return context().getBean(type);
    }

    private static ApplicationContext context() {
        ApplicationContext context = applicationContext;
        if (context == null) {
            throw new IllegalStateException("The Spring context is not started (SpringFactory is not set)");
        }
        return context;
    }
}
