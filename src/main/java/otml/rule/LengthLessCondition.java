/*
 * Mode 0 tests that args[0] is strictly shorter than a bound read from args[1] and args[3]; any
 * other mode is true when StringUtils.isNotBlank accepts args[0].
 */
package otml.rule;

import androidx.activity.h0_2;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.condition.Clause;
import com.lorrinor.otml.condition.Condition;

import text.StringUtils;

public final class LengthLessCondition extends Condition
{

	public final int mode;

	public LengthLessCondition(final Clause.Types condition, final int mode)
	{
		super(condition);
		this.mode = mode;
	}

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final String... args)
	{
		switch(this.mode) {
		case 0:
			// Computed from args[3] and passed as the first argument of h0_2.W together with
			// args[1]; args[2] is skipped.
			int defaultArg3 = h0_2.W(0, args[3]);
			return args[0].length() < h0_2.W(defaultArg3, args[1]);
		default:
			return StringUtils.isNotBlank(args[0]);
		}
	}

}
