/*
 * Aviator function alleq: true only when every element of a list variable compares equal to the
 * second argument under Aviator's own comparison. Each element is put into one scratch Env under
 * the list variable's name and read back through a fresh variable reference. A null or empty list,
 * or any null element, gives false.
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
 * 全部等于 示例：#alleq(expr,-99)
 */
public class AllEqFunction extends AbstractFunction {
  @Override
  public String getName() {
    return "alleq";
  }

  @Override
  public AviatorObject call(Map<String, Object> env, AviatorObject leftArg, AviatorObject rightArg) {
    List<Object> leftValueList = (List<Object>) leftArg.getValue(env);
    boolean isAll = true;

    if (leftValueList != null && leftValueList.size() > 0) {
      Env envNew = new Env();
      for (int i = 0; i < leftValueList.size(); i++) {
        // 因为左边传入的leftArg是一个泛型的类，只能从env里获取真实变量值赋值给envNew，然后用new出来的type去判断
        Object leftVal = leftValueList.get(i);
        if (null == leftVal) {
          return AviatorBoolean.FALSE;
        }
        // leftArg must be a variable reference and env an Env, or these casts throw
        // ClassCastException; the scratch Env's single entry is overwritten for each element.
        AviatorJavaType aviatorJavaType = new AviatorJavaType(((AviatorJavaType) leftArg).getName());
        envNew.put(((AviatorJavaType) leftArg).getName(), leftVal);
        // Copies the caller's evaluator instance onto the scratch Env, so the comparison runs
        // under the same evaluator settings as the calling expression.
        envNew.setInstance(((Env) env).getInstance());
        // 全部相等才算正确
        if (aviatorJavaType.compare(rightArg, envNew) != 0) {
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
