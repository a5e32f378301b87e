/*
 * Aviator function allnotin: true when no string in a list variable exactly equals any value made
 * by splitting the second argument on ExprConfigCondition.COMPARE_VALUE_SPLIT, read as a regular
 * expression. Unlike allin, the degenerate cases all give true: a null right string, a null or
 * empty list, a right string that splits into nothing, and null elements, which are skipped.
 */
package ixrano.platform6.bpm.pvm.internal.model.exprFunction;

import ixrano.platform6.bpm.pvm.internal.model.ExprConfigCondition;

import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.function.FunctionUtils;
import com.googlecode.aviator.runtime.type.AviatorBoolean;
import com.googlecode.aviator.runtime.type.AviatorObject;

import java.util.List;
import java.util.Map;

/**
 * 全部不在谓词
 */
public class AllNotInFunction extends AbstractFunction {
  @Override
  public String getName() {
    return "allnotin";
  }

  @Override
  public AviatorObject call(Map<String, Object> env, AviatorObject leftArg, AviatorObject rightArg) {

    List<Object> leftValueList = (List<Object>) leftArg.getValue(env);
    boolean isAll = true;
    String right = FunctionUtils.getStringValue(rightArg, env);
    if (null == right) {
      return AviatorBoolean.TRUE;
    }

    // An empty right string gets past the null check and splits into [""], so only an empty-string
    // element can match it.
    String[] rightValueArr = right.split(ExprConfigCondition.COMPARE_VALUE_SPLIT);

    if (leftValueList != null && leftValueList.size() > 0 && rightValueArr != null
            && rightValueArr.length > 0) {

      for (int i = 0; i < leftValueList.size(); i++) {
        String leftVal = (String) leftValueList.get(i);
        // 为空也算正确
        if (null != leftVal) {
          for (int j = 0; j < rightValueArr.length; j++) {
            String rightVal = (String) rightValueArr[j];
            if (null != rightVal) {
              if (rightVal.equals(leftVal)) {
                // The break leaves only the inner loop, so the outer loop keeps scanning, but
                // isAll cannot become true again; e.g. with values ["a","b"], ["c","b"] gives
                // FALSE and ["c",null] gives TRUE.
                isAll = false;
                break;
              }
            }
          }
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
