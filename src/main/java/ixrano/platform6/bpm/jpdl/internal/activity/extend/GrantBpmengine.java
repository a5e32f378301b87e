/*
 * Runtime-visible, inherited marker annotation for types that carries GrantCom with code "bpm"; it
 * declares no elements, so it is applied bare.
 */
package ixrano.platform6.bpm.jpdl.internal.activity.extend;

import ixrano.platform6.core.component.GrantCom;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Inherited
@GrantCom(code = "bpm", name = "流程引擎组件")
public @interface GrantBpmengine
{
}
