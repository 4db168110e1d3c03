/*
 * Evaluates one of two functions, chosen by mode. Mode 0 truncates "op1" toward zero to "op2"
 * decimal places and formats the result via FunctionRegistry.formatDecimal. Every other mode
 * concatenates all parameter values in the sorted order of their names.
 */
package com.lorrinor.otml;

import app.action2.ActionParameter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public final class TruncateFunction extends BaseFunction
{
	public final int mode;

	public TruncateFunction(String functionName, int mode)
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
			String op1String = params.get("op1").value;
			String op2String = params.get("op2").value;

			// DOWN drops digits toward zero: at scale 2, 2.349 gives 2.34 and -2.349 gives -2.34;
			// a scale of -1 turns 57 into 5E+1.
			BigDecimal scaledBigDecimal = new BigDecimal(op1String).setScale(Integer.parseInt(op2String), RoundingMode.DOWN);
			result = FunctionRegistry.formatDecimal(scaledBigDecimal);
			break;
		case 1:
		default:
			StringBuilder stringBuilder = new StringBuilder();
			ArrayList<String> sortedOptKeys = new ArrayList<String>(params.keySet());
			// Keys sort as strings, so "a10" comes before "a2", and the map's insertion order is
			// ignored.
			Collections.sort(sortedOptKeys);
			for (String key : sortedOptKeys)
			{
				stringBuilder.append(params.get(key).value);
			}
			result = stringBuilder.toString();
		}
		return result;
	}
}
