package ixrano.platform6.core.component;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a licensed platform component (its code and display name). It is put on a component's
 * own marker annotation, which is then placed on the component's classes; methods of those
 * classes that are under the licence carry {@link GrantMethod}.
 */
@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface GrantCom {

    /** Code of the component. */
    String code();

    /** Display name of the component. */
    String name();
}
