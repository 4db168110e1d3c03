/*
 * True when NavigationManager.executeDataSource returns true for the property path built from
 * args[0]; the other arguments are ignored.
 */
package otml.rule;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.condition.Clause;
import com.lorrinor.otml.condition.Condition;

import app.map.PropertyPath;

public final class ExistsCondition extends Condition
{

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final String... args)
	{
		return NavigationManager.executeDataSource(mainActivity, new PropertyPath(args[0]));
	}

	public ExistsCondition(final Clause.Types condition)
	{
		super(condition);
	}

}
