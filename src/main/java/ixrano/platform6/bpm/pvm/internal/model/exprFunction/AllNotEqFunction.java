/*
 * Aviator function allnoteq: true when no non-null element of a list variable compares equal to
 * the second argument under Aviator's comparison. Each element is copied into a scratch Env under
 * the list variable's name and compared through a fresh variable reference. A null or empty list
 * gives false, but null elements are skipped, so a list of only nulls gives true.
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
 * 全部不等于
 */
public class AllNotEqFunction extends AbstractFunction {
  @Override
  public String getName() {
    return "allnoteq";
  }

  @Override
  public AviatorObject call(Map<String, Object> env, AviatorObject leftArg, AviatorObject rightArg) {
    List<Object> leftValueList = (List<Object>) leftArg.getValue(env);
    boolean isAll = true;

    if (leftValueList != null && leftValueList.size() > 0) {
      Env envNew = new Env();
      for (int i = 0; i < leftValueList.size(); i++) {
        Object leftVal = leftValueList.get(i);
        // 因为左边传入的leftArg是一个泛型的类，只能从env里获取真实变量值赋值给envNew，然后用new出来的type去判断
        if (null != leftVal) {
          AviatorJavaType aviatorJavaType = new AviatorJavaType(((AviatorJavaType) leftArg).getName());
          envNew.put(((AviatorJavaType) leftArg).getName(), leftVal);
          envNew.setInstance(((Env) env).getInstance());
          // Example: [1,2] against 3 never compares to zero and gives TRUE, while [1,3] stops at 3
          // and gives FALSE.
          if (aviatorJavaType.compare(rightArg, envNew) == 0) {
            isAll = false;
            break;
          }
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
