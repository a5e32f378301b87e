/*
 * Tests, as the Aviator function partnotlike, whether at least one element of the first argument's
 * list does not contain the right string. A null element or a null right value counts as not
 * containing. A null or empty list yields FALSE.
 */
package ixrano.platform6.bpm.pvm.internal.model.exprFunction;

import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.function.FunctionUtils;
import com.googlecode.aviator.runtime.type.AviatorBoolean;
import com.googlecode.aviator.runtime.type.AviatorObject;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：部分不像notlike函数
 */
public class PartNotLikeFunction extends AbstractFunction
{
    @Override
    public String getName()
    {
        return "partnotlike";
    }

    @Override
    public AviatorObject call(Map<String, Object> env, AviatorObject arg1, AviatorObject arg2)
    {
        List<Object> leftValueList = (List<Object>) arg1.getValue(env);
        String _right = FunctionUtils.getStringValue(arg2, env);

        boolean isPart = false;

        // 存在部分满足
        if (leftValueList != null && leftValueList.size() > 0)
        {

            for (int i = 0; i < leftValueList.size(); i++)
            {
                String leftVal = (String) leftValueList.get(i);

                // 有一个不包含，则结束
                if (null == leftVal || null == _right || leftVal.indexOf(_right) < 0)
                {
                    isPart = true;
                    break;
                }
            }
            // 如果存在部分满足，则整体满足
            if (isPart)
            {
                return AviatorBoolean.TRUE;
            } else
            {
                return AviatorBoolean.FALSE;
            }
        } else
        {
            return AviatorBoolean.FALSE;
        }
    }
}
