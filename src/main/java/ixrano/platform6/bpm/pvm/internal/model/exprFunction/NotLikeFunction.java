/*
 * Tests, as the Aviator function named notlike, whether the left string does not contain the right
 * string as a substring. It returns TRUE when either side is null.
 */
package ixrano.platform6.bpm.pvm.internal.model.exprFunction;

import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.function.FunctionUtils;
import com.googlecode.aviator.runtime.type.AviatorBoolean;
import com.googlecode.aviator.runtime.type.AviatorObject;

import java.util.Map;

/**
 * 功能描述：不包含like函数
 */
public class NotLikeFunction extends AbstractFunction {
    @Override
    public String getName() {
        return "notlike";
    }

    @Override
    public AviatorObject call(Map<String, Object> env, AviatorObject arg1, AviatorObject arg2) {
        // The cast requires the left value to be a String or null. For "abc" with right "b",
        // indexOf returns 1 and the result is FALSE; right "x" gives -1 and TRUE.
        String leftValue = (String) arg1.getValue(env);
        String _right = FunctionUtils.getStringValue(arg2, env);
        if (null == leftValue || null == _right) {
            return AviatorBoolean.TRUE;
        }

        if (leftValue.indexOf(_right) > -1) {
            return AviatorBoolean.FALSE;
        }

        return AviatorBoolean.TRUE;
    }

}
