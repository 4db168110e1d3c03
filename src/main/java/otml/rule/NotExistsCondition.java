/*
 * True when NavigationManager.collectDataSources returns an empty collection for the property path
 * built from args[0]; the other arguments are ignored.
 */
package otml.rule;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.condition.Clause;
import com.lorrinor.otml.condition.Condition;

import app.map.PropertyPath;

public final class NotExistsCondition extends Condition
{

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final String... args)
	{
		return NavigationManager.collectDataSources(mainActivity, new PropertyPath(args[0])).isEmpty();
	}

	public NotExistsCondition(final Clause.Types condition)
	{
		super(condition);
	}

}
