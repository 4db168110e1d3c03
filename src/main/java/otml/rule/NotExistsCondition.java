package otml.rule;

import com.lorrinor.otml.DataSourceQuery;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.condition.Clause$Types;
import com.lorrinor.otml.condition.Condition;

import app.map.PropertyPath;

public final class NotExistsCondition extends Condition
{

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final String... args)
	{
		// True only when collectDataSources finds nothing for the property path in args[0].
		return DataSourceQuery.collectDataSources(mainActivity, new PropertyPath(args[0])).isEmpty();
	}

	public NotExistsCondition(final Clause$Types condition)
	{
		super(condition);
	}

}
