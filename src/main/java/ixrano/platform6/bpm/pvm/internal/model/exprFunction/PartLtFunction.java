/*
 * Tests, as the Aviator function partlt, whether at least one non-null element of the list held by
 * the first argument is less than the second argument. Elements are compared one at a time through
 * Aviator's compare, stopping at the first hit. A null or empty list, or one holding only nulls,
 * yields FALSE.
 */
package ixrano.platform6.bpm.pvm.internal.model.exprFunction;

import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.type.AviatorBoolean;
import com.googlecode.aviator.runtime.type.AviatorJavaType;
import com.googlecode.aviator.runtime.type.AviatorObject;
import com.googlecode.aviator.utils.Env;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：部分小于partlt函数
 */
public class PartLtFunction extends AbstractFunction {
    @Override
    public String getName() {
        return "partlt";
    }


    @Override
    public AviatorObject call(Map<String, Object> env, AviatorObject arg1, AviatorObject arg2) {
        List<Object> leftValueList = (List<Object>) arg1.getValue(env);

        boolean isPart = false;
        // 存在部分满足
        if (leftValueList != null && leftValueList.size() > 0) {
            // 创建新的表达式执行环境
            Env envNew = new Env();
            for (int i = 0; i < leftValueList.size(); i++) {
                Object leftVal = leftValueList.get(i);

                if (null != leftVal) {
                    // 直接进行数据比较
                    AviatorJavaType aviatorJavaType = new AviatorJavaType(((AviatorJavaType) arg1).getName());
                    // The element is bound under the variable's name, so the new AviatorJavaType
                    // resolves to it inside envNew.
                    envNew.put(((AviatorJavaType) arg1).getName(), leftVal);
                    envNew.setInstance(((Env) env).getInstance());
                    int compare = aviatorJavaType.compare(arg2, envNew);

                    // 有一个满足小于，则结束
                    if (0 > compare) {
                        isPart = true;
                        break;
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
