/*
 * Checks a string in one of two ways. In mode 0 it uses StringUtils.matches against a second
 * argument. In any other mode it accepts a 13-character code whose last digit equals the check
 * digit computed from the first twelve.
 */
package otml.rule;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.condition.Clause;
import com.lorrinor.otml.condition.Condition;

import text.StringUtils;

public final class Ean13Condition extends Condition
{

	public final int mode;

	public Ean13Condition(final Clause.Types condition, final int mode)
	{
		super(condition);
		this.mode = mode;
	}

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final String... args)
	{
		switch(this.mode) {
		case 0:
			final String value = args[0];
			// A blank args[1] accepts any value.
			return !StringUtils.isBlank(args[1]) ? StringUtils.matches(value, args[1]):true;
		default:
			String upc = args[0];
			boolean ret = false;
			if (upc.length() == 13) {
				long sum = 0;
				for (int i = 0; i < 12; i++) {
					// Even indices weigh 1 and odd indices weigh 3. For example, 123456789012 sums
					// to 92, and 92 % 10 = 2, so the check digit is 10 - 2 = 8 and 1234567890128
					// passes.
					int m = (i % 2 == 0) ? 1 : 3;
					try {
						long upcDigit = Long.parseLong(String.valueOf(upc.charAt(i)));
						sum += upcDigit * m;
					}
					catch(NumberFormatException e) {
						// Any of the first twelve characters that Long.parseLong cannot read
						// rejects the code.
						return ret;
					}
				}
				long check = sum % 10;
				// The check value is always one digit, so only the last character is compared; a
				// sum ending in 0 requires a final 0.
				if (upc.endsWith(Long.toString(check != 0 ? 10 - check : 0))) {
					ret = true;
				}
			}    
			return ret;
		}
	}

}
