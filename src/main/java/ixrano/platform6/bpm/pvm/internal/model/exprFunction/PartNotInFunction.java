/*
 * Tests, as the Aviator function partnotin, whether at least one element of the first argument's
 * list is absent from the values split from the right string on
 * ExprConfigCondition.COMPARE_VALUE_SPLIT. A null element counts as absent. A null right value, a
 * null or empty list, or an empty split result yields FALSE.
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
 * 功能描述：部分不包含notin函数
 */
public class PartNotInFunction extends AbstractFunction  {
    @Override
    public String getName() {
        return "partnotin";
    }

    @Override
    public AviatorObject call(Map<String, Object> env, AviatorObject arg1, AviatorObject arg2)
    {
        List<Object> leftValueList = (List<Object>) arg1.getValue(env);

        boolean isPart = false;
        String _right = FunctionUtils.getStringValue(arg2, env);
        // split drops trailing empty strings, so a right value made only of separators gives an
        // empty array. The length check then returns FALSE.
        String[] rightValueArr = _right == null ? null : _right.split(ExprConfigCondition.COMPARE_VALUE_SPLIT);
        // 存在部分满足
        if (leftValueList != null && leftValueList.size() > 0 && rightValueArr != null && rightValueArr.length > 0) {
            for (int i = 0; i < leftValueList.size(); i++) {
                String leftVal = (String) leftValueList.get(i);

                if (null == leftVal) {
                    isPart = true;
                    break;
                }

                // 判断左值是否在in的值域中
                boolean isNotIn = true;
                // Example: say the right string splits into "a" and "b", and the elements are
                // ["a", "c"]. "a" is found, so isNotIn turns false; "c" matches nothing, so the
                // outer loop stops with TRUE.
                for (int j = 0; j < rightValueArr.length; j++) {
                    String rightVal = rightValueArr[j];
                    if (null != rightVal && rightVal.equals(leftVal)) {
                        isNotIn = false;
                        break;
                    }
                }

                // 不存在左值与in的值域中，有一个不满足，则立即结束
                if (isNotIn) {
                    isPart = true;
                    break;
                }
            }

            // 如果存在部分满足，则整体满足
            if (isPart) {
                return AviatorBoolean.TRUE;
            } else {
                return AviatorBoolean.FALSE;
            }
        }else{
            return AviatorBoolean.FALSE;
        }
    }
}
