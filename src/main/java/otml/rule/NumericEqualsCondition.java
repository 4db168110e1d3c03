/*
 * Compares two numbers read from args with ==. args[2] and args[3] are read first and passed as
 * the second argument of h0_2.V for args[0] and args[1], so args needs four entries.
 */
package otml.rule;

import androidx.activity.h0_2;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.condition.Clause;
import com.lorrinor.otml.condition.Condition;

public final class NumericEqualsCondition extends Condition
{

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final String... args)
	{
		double number1 = h0_2.V(args[2], Double.valueOf(0)).doubleValue();
		double number2 = h0_2.V(args[3], Double.valueOf(0)).doubleValue();
		double value1 = h0_2.V(args[0], Double.valueOf(number1)).doubleValue();
		double value2 = h0_2.V(args[1], Double.valueOf(number2)).doubleValue();
		// This is an exact double comparison, so NaN never equals anything, itself included.
		return value1 == value2;
	}

	public NumericEqualsCondition(final Clause.Types condition)
	{
		super(condition);
	}

}
