/*
 * Aviator function belike: true when the string variable in the first argument occurs inside the
 * second argument; a null on either side gives false.
 */
package ixrano.platform6.bpm.pvm.internal.model.exprFunction;

import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.function.FunctionUtils;
import com.googlecode.aviator.runtime.type.AviatorBoolean;
import com.googlecode.aviator.runtime.type.AviatorObject;

import java.util.Map;

public class BeLikeFunction extends AbstractFunction {
	@Override
	public String getName() {
		return "belike";
	}

  @Override
  public AviatorObject call(Map<String, Object> env, AviatorObject leftArg, AviatorObject rightArg) {
    String leftValue = (String) leftArg.getValue(env);
    String right = FunctionUtils.getStringValue(rightArg, env);
    if(null != right && null != leftValue) {
      // Example: "sb" is found at index 0 of 'sberw', giving TRUE; an empty left value always
      // matches.
      if (right.indexOf(leftValue) > -1) {
        return AviatorBoolean.TRUE;
      }else{
        return AviatorBoolean.FALSE;
      }
    }else{
      return AviatorBoolean.FALSE;
    }
  }
}
