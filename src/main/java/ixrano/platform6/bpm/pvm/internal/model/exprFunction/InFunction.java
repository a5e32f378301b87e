/*
 * Aviator function in: true when the string variable in the first argument exactly equals one of
 * the values made by splitting the second argument on ExprConfigCondition.COMPARE_VALUE_SPLIT,
 * read as a regular expression. A null on either side gives false.
 */
package ixrano.platform6.bpm.pvm.internal.model.exprFunction;

import ixrano.platform6.bpm.pvm.internal.model.ExprConfigCondition;

import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.function.FunctionUtils;
import com.googlecode.aviator.runtime.type.AviatorBoolean;
import com.googlecode.aviator.runtime.type.AviatorObject;

import java.util.Map;

public class InFunction extends AbstractFunction {

	@Override
	public String getName() {
		return "in";
	}

	@Override
	public AviatorObject call(Map<String, Object> env, AviatorObject leftArg, AviatorObject rightArg) {
		String leftValue = (String) leftArg.getValue(env);
		if (null == leftValue) {
			return AviatorBoolean.FALSE;
		}

		String right = FunctionUtils.getStringValue(rightArg, env);
		if (null == right) {
			return AviatorBoolean.FALSE;
		}
		// An empty right string splits into [""], so only an empty left value matches it; a right
		// string made only of separators gives an empty array and false.
		String[] rightValueArr = right.split(ExprConfigCondition.COMPARE_VALUE_SPLIT);
		boolean isMatch = false;
		if (rightValueArr != null && rightValueArr.length > 0) {
			for (int i = 0; i < rightValueArr.length; i++) {
				String rightVal = (String) rightValueArr[i];
				if (null != rightVal) {
					// Example: with values ["a","b"], "b" matches on the second pass and gives
					// TRUE, while "B" gives FALSE, since equals is case-sensitive.
					if (rightVal.equals(leftValue)) {
						isMatch = true;
						break;
					}
				}
			}

			if (isMatch) {
				return AviatorBoolean.TRUE;
			} else {
				return AviatorBoolean.FALSE;
			}
		} else {
			return AviatorBoolean.FALSE;
		}

	}
}
