/*
 * Aviator function notin: the negation of an exact match against the values made by splitting the
 * second argument on ExprConfigCondition.COMPARE_VALUE_SPLIT, read as a regular expression. A null
 * right string, or one that splits into no values, gives false rather than true.
 */
package ixrano.platform6.bpm.pvm.internal.model.exprFunction;

import ixrano.platform6.bpm.pvm.internal.model.ExprConfigCondition;

import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.function.FunctionUtils;
import com.googlecode.aviator.runtime.type.AviatorBoolean;
import com.googlecode.aviator.runtime.type.AviatorObject;

import java.util.Map;

public class NotInFunction extends AbstractFunction {
    @Override
    public String getName() {
        return "notin";
    }


    @Override
    public AviatorObject call(Map<String, Object> env, AviatorObject leftArg, AviatorObject rightArg) {
        // The first argument must evaluate to a String or null, or this cast throws
        // ClassCastException.
        String leftValue = (String) leftArg.getValue(env);
        String right = FunctionUtils.getStringValue(rightArg, env);
        if (right == null) {
            return AviatorBoolean.FALSE;
        }
        String[] rightValueArr = right.split(ExprConfigCondition.COMPARE_VALUE_SPLIT);
        boolean isMatch = false;
        if (rightValueArr != null && rightValueArr.length > 0) {
            for (int i = 0; i < rightValueArr.length; i++) {
                String rightVal = (String) rightValueArr[i];
                if (null != rightVal) {
                    // A null left value never equals a split value, so it counts as not in the
                    // list and gives TRUE. Example: with values ["a","b"], "c" gives TRUE and "a"
                    // gives FALSE.
                    if (rightVal.equals(leftValue)) {
                        isMatch = true;
                        break;
                    }
                }
            }
        } else {
            return AviatorBoolean.FALSE;
        }
            if (isMatch) {
                return AviatorBoolean.FALSE;
            }else{
                return AviatorBoolean.TRUE;
            }
    }
}
