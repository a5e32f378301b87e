package ixrano.platform6.core.rest.resteasy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Marks a JAX-RS resource class (one with @Path). Being a Spring @Component, the class becomes a
 * bean through component scanning, and every bean carrying this annotation is served by RESTEasy
 * at its @Path.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface RestEasyController {
}
