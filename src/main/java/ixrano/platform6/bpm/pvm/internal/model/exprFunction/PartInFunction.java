/*
 * Tests, as the Aviator function partin, whether at least one non-null string in the first
 * argument's list exactly equals one of the values split from the second argument on
 * ExprConfigCondition.COMPARE_VALUE_SPLIT. A null right value, a null or empty list, or an empty
 * split result yields FALSE.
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
 * 功能描述：部分包含in函数
 */
public class PartInFunction extends AbstractFunction {
    @Override
    public String getName() {
        return "partin";
    }

    @Override
    public AviatorObject call(Map<String, Object> env, AviatorObject arg1, AviatorObject arg2) {
        List<Object> leftValueList = (List<Object>) arg1.getValue(env);

        boolean isPart = false;
        String _right = FunctionUtils.getStringValue(arg2, env);
        if(null == _right){
            return AviatorBoolean.FALSE;
        }
        // String.split takes a regular expression and drops trailing empty strings. A right value
        // made only of separators therefore yields an empty array, which the length check below
        // turns into FALSE.
        String[] rightValueArr = _right.split(ExprConfigCondition.COMPARE_VALUE_SPLIT);

        // 存在部分满足
        if (leftValueList != null && leftValueList.size() > 0 && rightValueArr != null && rightValueArr.length > 0) {
            for (int i = 0; i < leftValueList.size(); i++) {
                // The cast requires every element to be a String or null.
                String leftVal = (String) leftValueList.get(i);

                if (null != leftVal) {
                    // 判断左值是否在in的值域中，找到即跳出内层循环
                    for (int j = 0; j < rightValueArr.length; j++) {
                        String rightVal = rightValueArr[j];
                        if (null != rightVal && rightVal.equals(leftVal)) {
                            isPart = true;
                            // This break leaves only the inner loop, so the outer loop keeps
                            // scanning. The result is unchanged because isPart is never reset.
                            break;
                        }
                    }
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
