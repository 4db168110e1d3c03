/*
 * True when StringUtils.isBlank reports args[0] as blank; only the first argument is read, so args
 * must hold at least one entry.
 */
package otml.rule;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.condition.Clause;
import com.lorrinor.otml.condition.Condition;

import text.StringUtils;

public final class IsBlankCondition extends Condition
{

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final String... args)
	{
		return StringUtils.isBlank(args[0]);
	}

	public IsBlankCondition(final Clause.Types condition)
	{
		super(condition);
	}

}
