/*
 * Evaluates one of three functions, chosen by mode. Mode 0 rounds "num" to "scale" decimal places
 * and formats the result through FunctionRegistry.formatDecimal. Mode 1 returns the fractional
 * digits of "number" as an unsigned whole-number string. Any other mode passes "smartcode" to
 * MobileTokenService.verifySmartCode and returns "true", or "false" when the call throws
 * MtWrongPinException or MtBrokenException.
 */
package com.lorrinor.otml;

import app.action2.ActionParameter;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.jalrevel.mobiletoken.util.MtWrongPinException;
import token.MobileTokenService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.LinkedHashMap;

public final class NumberSmartCodeFunction extends BaseFunction
{
	public final int mode;

	public NumberSmartCodeFunction(String functionName, int mode)
	{
		super(functionName);
		this.mode = mode;
	}

	@Override
	public final String evaluate(ActionParameter act, LinkedHashMap<String, OtmlResolvedParameter> params, OtmlActivity context)
	{
		String result;
		switch (mode)
		{
		case 0:
			// Only the parameter count is checked here; the next lines also need the keys "num"
			// and "scale" to be present.
			if (params.size() != 2)
			{
				throw new IllegalArgumentException("[num] must be the number to round, [scale] must be the expected number of digits after the decimal separator");
			}
			String number = params.get("num").value;
			String scale = params.get("scale").value;

			BigDecimal bigDecimal = new BigDecimal(number);
			// HALF_DOWN moves ties toward zero: at scale 2, 2.345 gives 2.34 and -2.345 gives
			// -2.34, while 2.346 gives 2.35.
			BigDecimal scaledBigDecimal = bigDecimal.setScale(Integer.parseInt(scale), RoundingMode.HALF_DOWN);

			result = FunctionRegistry.formatDecimal(scaledBigDecimal);
			break;
		case 1:
			OtmlResolvedParameter numberParam = params.get("number");

			BigDecimal bigDecimalStripped;
			BigDecimal bigDecimal2 = new BigDecimal(numberParam.value);
			if (bigDecimal2.signum() == 0)
			{
				// Zero is given scale 0 directly, so the expression below yields "0".
				bigDecimalStripped = new BigDecimal(BigInteger.ZERO, 0);
			} else
			{
				// For example, -12.3400 strips to -12.34 with scale 2; the remainder -0.34 moved
				// two places right is -34, and abs gives "34". A whole number such as 1200 becomes
				// 1.2E+3 and yields "0".
				bigDecimalStripped = bigDecimal2.stripTrailingZeros();
			}
			// digits after the decimal separator, as a whole number without sign
			result = bigDecimalStripped.remainder(BigDecimal.ONE).movePointRight(bigDecimalStripped.scale()).abs().toBigInteger().toString();
			break;
		default:
			OtmlResolvedParameter smartCode = params.get("smartcode");
			if (smartCode == null)
			{
				throw new IllegalArgumentException("Missing subparam smartcode");
			}
			String smartcode = smartCode.value;
			try
			{
				// Success means only that no exception was thrown; exceptions other than the two
				// caught below pass on to the caller.
				MobileTokenService.verifySmartCode(smartcode);
				result = String.valueOf(true);
			} catch (MtWrongPinException e)
			{
				result = String.valueOf(false);
			} catch (MtBrokenException e)
			{
				result = String.valueOf(false);
			}
			break;
		}
		return result;
	}
}
