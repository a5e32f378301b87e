/*
 * Aviator function allnotlike: true when no string in a list variable contains the second argument
 * as a substring. A null second argument, a null or empty list, and null elements all pass, so
 * only a non-null element containing the argument gives false.
 */
package ixrano.platform6.bpm.pvm.internal.model.exprFunction;

import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.function.FunctionUtils;
import com.googlecode.aviator.runtime.type.AviatorBoolean;
import com.googlecode.aviator.runtime.type.AviatorObject;

import java.util.List;
import java.util.Map;

/**
 * 全部都不包含指定字符串
 */

public class AllNotLikeFunction extends AbstractFunction {
  @Override
  public String getName() {
    return "allnotlike";
  }

  @Override
  public AviatorObject call(Map<String, Object> env, AviatorObject leftArg, AviatorObject rightArg) {
    List<Object> leftValueList = (List<Object>) leftArg.getValue(env);
    String right = FunctionUtils.getStringValue(rightArg, env);
    if (null == right) {
      return AviatorBoolean.TRUE;
    }
    boolean isAll = true;
    if (leftValueList != null && leftValueList.size() > 0) {
      for (int i = 0; i < leftValueList.size(); i++) {
        String leftVal = (String) leftValueList.get(i);
        // An empty second argument is found at index 0 of any non-null string. Example: 'x'
        // against ["ab","cxd"] stops at "cxd" and gives FALSE.
        if (leftVal != null && leftVal.indexOf(right) > -1) {
          isAll = false;
          break;
        }
      }
      if (isAll) {
        return AviatorBoolean.TRUE;
      } else {
        return AviatorBoolean.FALSE;
      }
    } else {
      return AviatorBoolean.TRUE;
    }
  }
}
