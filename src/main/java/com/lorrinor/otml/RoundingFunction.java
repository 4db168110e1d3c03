/*
 * Evaluates one of two functions, chosen by mode. Mode 0 rounds "num" to "scale" places, moving
 * ties toward positive infinity, and formats the result via FunctionRegistry.formatDecimal. Every
 * other mode looks up FunctionRegistry.functions by the action's customMode and delegates to that
 * function with the same arguments, or throws RuntimeException when no function is registered
 * under that key.
 */
package com.lorrinor.otml;

import app.action2.ActionParameter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class RoundingFunction extends BaseFunction
{
	public final int mode;

	public RoundingFunction(String functionName, int mode)
	{
		super(functionName);
		this.mode = mode;
	}

	@Override
	public final String evaluate(ActionParameter act, LinkedHashMap<String, OtmlResolvedParameter> params, OtmlActivity activity)
	{
		String result;
		switch (mode)
		{
		case 0:
			if (params.size() != 2)
			{
				throw new IllegalArgumentException("[num] must be the number to round, [scale] must be the expected number of digits after the decimal separator");
			}
			String numberString = params.get("num").value;
			String scaleString = params.get("scale").value;

			BigDecimal bigDecimal = new BigDecimal(numberString);
			int scale = Integer.parseInt(scaleString);
			BigDecimal scaledBigDecimal;

			// halves are rounded toward positive infinity
			if (bigDecimal.signum() < 0)
			{
				// At scale 2, -2.345 with HALF_DOWN gives -2.34, and 2.345 with HALF_UP below
				// gives 2.35, so both ties go up.
				scaledBigDecimal = bigDecimal.setScale(scale, RoundingMode.HALF_DOWN);
			} else
			{
				scaledBigDecimal = bigDecimal.setScale(scale, RoundingMode.HALF_UP);
			}
			result = FunctionRegistry.formatDecimal(scaledBigDecimal);
			break;
		case 1:
		default:
			HashMap<String, BaseFunction> registeredFunctions = FunctionRegistry.functions;
			String functionNameKey = act.customMode;
			BaseFunction function = registeredFunctions.get(functionNameKey);

			if (function != null)
			{
				// act, params and activity are passed on unchanged, so the delegate sees exactly
				// what this call received.
				result = function.evaluate(act, params, activity);
			} else
			{
				for (String functionName : registeredFunctions.keySet())
				{
					continue;
				}
				// A customMode with no registered key, null included, ends here with a
				// RuntimeException that has no message.
				throw new RuntimeException();
			}
		}
		return result;
	}
}
