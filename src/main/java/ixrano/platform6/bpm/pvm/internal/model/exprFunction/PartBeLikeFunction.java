/*
 * Tests, as the Aviator function partbelike, whether the right string contains at least one
 * element of the left list as a substring. This reverses partlike's direction: each element is
 * searched for inside the right value. A null or empty list yields FALSE.
 */
package ixrano.platform6.bpm.pvm.internal.model.exprFunction;

import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.function.FunctionUtils;
import com.googlecode.aviator.runtime.type.AviatorBoolean;
import com.googlecode.aviator.runtime.type.AviatorObject;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：部分包含like函数
 */
public class PartBeLikeFunction extends AbstractFunction {
    @Override
    public String getName() {
        return "partbelike";
    }

    @Override
    public AviatorObject call(Map<String, Object> env, AviatorObject arg1, AviatorObject arg2) {
        List<Object> leftValueList = (List<Object>) arg1.getValue(env);
        String _right = FunctionUtils.getStringValue(arg2, env);

        boolean isPart = false;
        // 存在部分满足
        if (leftValueList != null && leftValueList.size() > 0) {
            for (int i = 0; i < leftValueList.size(); i++) {
                String leftVal = (String) leftValueList.get(i);
                // Example: elements ["ab", "zz"] with right "abc" gives "abc".indexOf("ab") = 0,
                // so isPart turns true. There is no break, so every element is still checked, with
                // the same result.
                if (null != _right && null != leftVal && _right.indexOf(leftVal) > -1) {
                    isPart = true;
                }
            }

            // 如果存在部分满足，则整体满足
            if (isPart) {
                return AviatorBoolean.TRUE;
            } else {
                return AviatorBoolean.FALSE;
            }
        }

        return AviatorBoolean.FALSE;
    }
}
