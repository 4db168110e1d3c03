/*
 * Logical disjunction over the sub-conditions held by SubConditionsCondition; parsing, bundling,
 * binding and deep copying are inherited from that base.
 */
package otml.rule;

import android.os.Bundle;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.component.OtmlComponent;

import java.util.ArrayList;

import markup.ElementNode;

public final class OrCondition extends SubConditionsCondition
{

	@Override
	public final String getType()
	{
		return "or";
	}

	@Override
	public final ConditionNode copy()
	{
		return new OrCondition(this);
	}

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final OtmlComponent component)
	{
		// Runs the sub-conditions in list order and stops at the first true, so later ones are
		// never evaluated; an empty list yields false.
		for (ConditionNode condition : (ArrayList<ConditionNode>) this.subConditions) {
			if (condition.evaluate(mainActivity, component)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final String toString()
	{
		return "Or [subConditions=" + this.subConditions + "]";
	}

	public OrCondition(Bundle stateBundle)
	{
		super(stateBundle);
	}

	public OrCondition(SubConditionsCondition otherCondition)
	{
		super(otherCondition);
	}

	public OrCondition(ElementNode parser)
	{
		super(parser);
	}

}
