/*
 * An EL function mapper that exposes the public methods of one class as EL functions, matched by
 * name only.
 */
package ixrano.platform6.bpm.pvm.internal.el;

import java.lang.reflect.Method;

import javax.el.FunctionMapper;

public class BpmFunctionMapper extends FunctionMapper {

  Class<?> functionClass;

  public BpmFunctionMapper(Class<?> funtionClass) {
    this.functionClass = funtionClass;
  }

  /**
   * The prefix is ignored. The first public method with a matching name wins, inherited ones
   * included, and getMethods gives no fixed order among overloads. Null means no function was
   * found.
   */
  public Method resolveFunction(String prefix, String localName) {
    for (Method method : functionClass.getMethods()) {
      if (method.getName().equals(localName)) {
        return method;
      }
    }
    return null;
  }

}
