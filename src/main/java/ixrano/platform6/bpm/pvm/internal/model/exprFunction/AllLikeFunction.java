/*
 * Aviator function alllike: true only when every string in a list variable contains the second
 * argument as a substring. A null second argument, a null or empty list, or any null element gives
 * false. An empty second argument is contained in every non-null string.
 */
package ixrano.platform6.bpm.pvm.internal.model.exprFunction;

import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.function.FunctionUtils;
import com.googlecode.aviator.runtime.type.AviatorBoolean;
import com.googlecode.aviator.runtime.type.AviatorObject;

import java.util.List;
import java.util.Map;

/**
 * 全都能在指定字符串查询到 示例:#alllike(expr,'wer') ==> expr="rssweqwer"都是true
 */
public class AllLikeFunction extends AbstractFunction {
  @Override
  public String getName() {
    return "alllike";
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
        // The test is the reverse of allbelike: against 'wer', ["rssweqwer","wer1"] gives TRUE,
        // while ["we"] gives FALSE because "we" does not contain "wer".
        if (null == leftVal || leftVal.indexOf(right) < 0) {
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
