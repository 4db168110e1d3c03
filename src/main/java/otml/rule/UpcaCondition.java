/*
 * Mode 0 tests that args[0] is longer than a bound read from args[1] and args[3]. Any other mode
 * accepts a 12-character code whose last character matches the check digit computed from the first
 * eleven.
 */
package otml.rule;

import androidx.activity.h0_2;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.condition.Clause;
import com.lorrinor.otml.condition.Condition;

public final class UpcaCondition extends Condition
{

	public final int mode;

	public UpcaCondition(final Clause.Types condition, final int mode)
	{
		super(condition);
		this.mode = mode;
	}

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final String... args)
	{
		switch(this.mode) {
		case 0:
			int defaultArg3 = h0_2.W(0, args[3]);
			// The value from args[3] becomes the first argument of h0_2.W for args[1]; args[2] is
			// not read.
			return args[0].length() > h0_2.W(defaultArg3, args[1]);
		default:
			String upc = args[0];
			if (upc.length() == 12) {
				// Character.getNumericValue gives -1 for characters with no numeric value and 10
				// or more for letters, and those values enter the sums as they are.
				int n0 = Character.getNumericValue(upc.charAt(0));
				int n1 = Character.getNumericValue(upc.charAt(1));
				int n2 = Character.getNumericValue(upc.charAt(2));
				int n3 = Character.getNumericValue(upc.charAt(3));
				int n4 = Character.getNumericValue(upc.charAt(4));
				int n5 = Character.getNumericValue(upc.charAt(5));
				int n6 = Character.getNumericValue(upc.charAt(6));
				int n7 = Character.getNumericValue(upc.charAt(7));
				int n8 = Character.getNumericValue(upc.charAt(8));
				int n9 = Character.getNumericValue(upc.charAt(9));
				int n10 = Character.getNumericValue(upc.charAt(10));
				int n11 = Character.getNumericValue(upc.charAt(11));

				int sumOfOddPlace = n1 + n3 + n5 + n7 + n9;
				int sumOfEvenPlace = n0 + n2 + n4 + n6 + n8 + n10;
				// Even indices weigh 3 and odd indices weigh 1. For 123456789012 the even digits
				// sum to 26, tripled to 78, and the odd digits sum to 20, for a total of 98. Then
				// 98 % 10 = 8, so the check digit is 10 - 8 = 2, which matches the final 2.
				int totalSum = sumOfOddPlace + (sumOfEvenPlace * 3);

				return n11 == (totalSum % 10 > 0 ? 10 - (totalSum % 10) : 0);
			} else {
				// Any length other than 12 is rejected.
				return false;
			}
		}
	}

}
