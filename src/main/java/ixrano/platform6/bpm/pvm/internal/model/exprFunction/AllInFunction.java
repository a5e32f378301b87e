/*
 * Aviator function allin: true only when every string in a list variable exactly equals one of the
 * values made by splitting the second argument on ExprConfigCondition.COMPARE_VALUE_SPLIT.
 * String.split reads that separator as a regular expression. Membership is case-sensitive
 * whole-string equality, not substring matching. A null or empty right string, a null or empty
 * list, or any null element gives false.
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
 * 全在谓词，所有都在范围内 示例#allin(expr,'llrw')
 */
public class AllInFunction extends AbstractFunction {
  @Override
  public String getName() {
    return "allin";
  }

  @Override
  public AviatorObject call(Map<String, Object> env, AviatorObject leftArg, AviatorObject rightArg) {
    List<Object> leftValueList = (List<Object>) leftArg.getValue(env);
    boolean isAll = true;
    String right = FunctionUtils.getStringValue(rightArg, env);
    if (null == right || "".equals(right)) {
      return AviatorBoolean.FALSE;
    }
    // A right string with no separator becomes a one-element array. A right string made only of
    // separators splits into an empty array, which the length check turns into false.
    String[] rightValueArr = right.split(ExprConfigCondition.COMPARE_VALUE_SPLIT);

    if (leftValueList != null && leftValueList.size() > 0 && rightValueArr != null
            && rightValueArr.length > 0) {
      for (int i = 0; i < leftValueList.size(); i++) {
        String leftVal = (String) leftValueList.get(i);
        // 左侧字段为空
        if (null == leftVal) {
          isAll = false;
          break;
        }
        boolean isIn = false;
        // Example: if the right string splits into ["a","b"], then ["a","b","a"] gives TRUE, while
        // ["a","c"] finds no match for "c" and gives FALSE.
        for (int j = 0; j < rightValueArr.length; j++) {
          String rightVal = (String) rightValueArr[j];
          if (null != rightVal) {
            if (rightVal.equals(leftVal)) {
              isIn = true;
              break;
            }
          }
        }
        if (!isIn) {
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
