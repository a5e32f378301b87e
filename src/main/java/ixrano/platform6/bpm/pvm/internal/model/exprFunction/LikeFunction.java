/*
 * Aviator function like: true when the string variable in the first argument contains the second
 * argument as a substring; a null on either side gives false.
 */
package ixrano.platform6.bpm.pvm.internal.model.exprFunction;

import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.function.FunctionUtils;
import com.googlecode.aviator.runtime.type.AviatorBoolean;
import com.googlecode.aviator.runtime.type.AviatorObject;

import java.util.Map;

public class LikeFunction extends AbstractFunction {
	@Override
	public String getName() {
		return "like";
	}

  @Override
  public AviatorObject call(Map<String, Object> env, AviatorObject leftArg, AviatorObject rightArg) {
      String leftValue = (String) leftArg.getValue(env);
      String right = FunctionUtils.getStringValue(rightArg, env);
      if(null != leftValue && null != right) {
        // Example: "rssweqwer" contains 'wer' and gives TRUE; an empty second argument matches any
        // non-null left value.
        if (leftValue.indexOf(right) > -1) {
          return AviatorBoolean.TRUE;
        }else{
          return AviatorBoolean.FALSE;
        }
      }else{
        return AviatorBoolean.FALSE;
      }
  }
}
