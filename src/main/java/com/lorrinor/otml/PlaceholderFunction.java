/*
 * Evaluates one of two functions, chosen by mode. Mode 0 rounds "num" to "scale" places, moving
 * ties toward negative infinity, and formats the result via FunctionRegistry.formatDecimal. Every
 * other mode takes the action's value and replaces each {|{name}|} marker with the matching
 * resolved parameter value.
 */
package com.lorrinor.otml;

import app.action2.ActionParameter;
import text.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;

public final class PlaceholderFunction extends BaseFunction
{
	public final int mode;

	public PlaceholderFunction(String functionName, int mode)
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
			// halves are rounded toward negative infinity
			if (bigDecimal.signum() < 0)
			{
				// At scale 2, -2.345 with HALF_UP gives -2.35, and 2.345 with HALF_DOWN below
				// gives 2.34, so both ties go down.
				scaledBigDecimal = bigDecimal.setScale(scale, RoundingMode.HALF_UP);
			} else
			{
				scaledBigDecimal = bigDecimal.setScale(scale, RoundingMode.HALF_DOWN);
			}
			result = FunctionRegistry.formatDecimal(scaledBigDecimal);
			break;
		case 1:
		default:
			String str = act.value;

			// Replacements run in the map's insertion order, so a value that itself contains a
			// marker is replaced again by a later parameter with that name.
			for (OtmlResolvedParameter resolvedParameter : params.values())
			{
				str = StringUtils.replace(str, "{|{" + resolvedParameter.name + "}|}", resolvedParameter.value);
			}
			result = str;
		}
		return result;
	}
}
