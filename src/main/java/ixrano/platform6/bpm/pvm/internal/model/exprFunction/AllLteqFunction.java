/*
 * Aviator function alllteq: true only when every element of a list variable is less than or equal
 * to the second argument. Each element is copied into a scratch Env under the list variable's name
 * and compared through a fresh variable reference, using Aviator's own comparison. A null or empty
 * list, or any null element, gives false.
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
 * 全部小于等于
 */
public class AllLteqFunction extends AbstractFunction {
  @Override
  public String getName() {
    return "alllteq";
  }

  @Override
  public AviatorObject call(Map<String, Object> env, AviatorObject leftArg, AviatorObject rightArg) {
    List<Object> leftValueList = (List<Object>) leftArg.getValue(env);
    boolean isAll = true;
    if (leftValueList != null && leftValueList.size() > 0) {
      Env envNew = new Env();
      for (int i = 0; i < leftValueList.size(); i++) {
        Object leftVal = leftValueList.get(i);
        if (null == leftVal) {
          return AviatorBoolean.FALSE;
        }
        AviatorJavaType aviatorJavaType = new AviatorJavaType(((AviatorJavaType) leftArg).getName());
        envNew.put(((AviatorJavaType) leftArg).getName(), leftVal);
        envNew.setInstance(((Env) env).getInstance());
        // Only a positive result fails; e.g. [2,3] against 3 gives TRUE, while against 2 the
        // element 3 stops the loop with FALSE.
        if (aviatorJavaType.compare(rightArg, envNew) > 0) {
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
