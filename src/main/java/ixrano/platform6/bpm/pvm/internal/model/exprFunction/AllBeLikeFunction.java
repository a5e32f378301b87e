/*
 * Aviator function allbelike: true only when every string in a list variable occurs somewhere
 * inside the second argument. The first argument must evaluate to a List of Strings, or the casts
 * throw ClassCastException. A null second argument, a null or empty list, or any null element
 * gives false.
 */
package ixrano.platform6.bpm.pvm.internal.model.exprFunction;

import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.function.FunctionUtils;
import com.googlecode.aviator.runtime.type.AviatorBoolean;
import com.googlecode.aviator.runtime.type.AviatorObject;

import java.util.List;
import java.util.Map;

/**
 * 是否全部都能在指定字符串中匹配 示例：#allbelike(expr,'sberw') ;
 */
public class AllBeLikeFunction extends AbstractFunction {
  @Override
  public String getName() {
    return "allbelike";
  }

  @Override
  public AviatorObject call(Map<String, Object> env, AviatorObject leftArg, AviatorObject rightArg) {
    List<Object> leftValueList = (List<Object>) leftArg.getValue(env);
    String right = FunctionUtils.getStringValue(rightArg, env);
    if (null == right) {
      return AviatorBoolean.FALSE;
    }

    boolean isAll = true;

    if (leftValueList != null && leftValueList.size() > 0) {
      for (int i = 0; i < leftValueList.size(); i++) {
        String leftVal = (String) leftValueList.get(i);
        // 全部包含才算正确
        if (null == leftVal || right.indexOf(leftVal) < 0) {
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
      return AviatorBoolean.FALSE;
    }
  }
}
