/*
 * Logical conjunction over the sub-conditions held by SubConditionsCondition; parsing, bundling,
 * binding and deep copying are inherited from that base.
 */
package otml.rule;

import android.os.Bundle;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.component.OtmlComponent;

import java.util.ArrayList;

import markup.ElementNode;

public final class AndCondition extends SubConditionsCondition
{

	@Override
	public final String getType()
	{
		return "and";
	}

	@Override
	public final ConditionNode copy()
	{
		return new AndCondition(this);
	}

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final OtmlComponent component)
	{
		// Runs the sub-conditions in list order and stops at the first false, so later ones are
		// never evaluated; an empty list yields true.
		for (ConditionNode condition : (ArrayList<ConditionNode>) this.subConditions) {
			if (!(condition.evaluate(mainActivity, component))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final String toString()
	{
		return "And [subConditions=" + this.subConditions + "]";
	}

	public AndCondition(Bundle stateBundle)
	{
		super(stateBundle);
	}

	public AndCondition(SubConditionsCondition otherCondition)
	{
		super(otherCondition);
	}

	public AndCondition(ElementNode parser)
	{
		super(parser);
	}

}
