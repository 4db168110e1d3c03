/*
 * Mode 0 compares two numbers read from args with >=; any other mode tests whether args[0] ends
 * with args[1].
 */
package otml.rule;

import androidx.activity.h0_2;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.condition.Clause;
import com.lorrinor.otml.condition.Condition;

import text.StringUtils;

public final class GreaterOrEqualCondition extends Condition
{

	public final int mode;

	public GreaterOrEqualCondition(final Clause.Types condition, final int mode)
	{
		super(condition);
		this.mode = mode;
	}

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final String... args)
	{
		switch(this.mode) {
		case 0:
			// args[2] and args[3] are read first, and each result becomes the second argument of
			// h0_2.V when args[0] and args[1] are read; args needs at least four entries here.
			double number1 = h0_2.V(args[2], Double.valueOf(0)).doubleValue();
			double number2 = h0_2.V(args[3], Double.valueOf(0)).doubleValue();
			double value1 = h0_2.V(args[0], Double.valueOf(number1)).doubleValue();
			double value2 = h0_2.V(args[1], Double.valueOf(number2)).doubleValue();
			return value1 >= value2;
		default:
			final String value = args[0];
			// A blank args[1] always passes.
			return !StringUtils.isBlank(args[1]) ? value.endsWith(args[1]):true;
		}
	}

}
