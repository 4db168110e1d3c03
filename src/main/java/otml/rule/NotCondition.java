/*
 * Logical negation of a single sub-condition, reusing the list handling, parsing, bundling,
 * binding and copying of SubConditionsCondition.
 */
package otml.rule;

import android.os.Bundle;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.component.OtmlComponent;

import markup.ElementNode;

public final class NotCondition extends SubConditionsCondition
{

	@Override
	public final String getType()
	{
		return "not";
	}

	@Override
	public final ConditionNode copy()
	{
		return new NotCondition(this);
	}

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final OtmlComponent component)
	{
		// Only the first sub-condition is used and any later ones are ignored; an empty list makes
		// get(0) throw IndexOutOfBoundsException.
		ConditionNode condition = (ConditionNode) this.subConditions.get(0);
		return !(condition.evaluate(mainActivity, component));
	}

	@Override
	public final String toString()
	{
		return "Not [subConditions=" + this.subConditions + "]";
	}

	public NotCondition(Bundle stateBundle)
	{
		super(stateBundle);
	}

	public NotCondition(SubConditionsCondition otherCondition)
	{
		super(otherCondition);
	}

	public NotCondition(ElementNode parser)
	{
		super(parser);
	}

}
