/*
 * Resolves its refId to an ActionCondition through NavigationManager.findCondition on every
 * evaluation, so the target is looked up at that moment rather than held. Data passed to bind is
 * kept here and pushed into the found condition just before that condition is evaluated.
 */
package otml.rule;

import android.os.Bundle;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.component.DynamicResolvedData;
import com.lorrinor.otml.component.OtmlComponent;

/**
* Represents a reference to another condition, which is looked up by its id when evaluated.
*/
public final class ConditionRef extends Object implements ConditionNode
{

    /**
     * Left out of copy, equals, hashCode and toBundle, so a copy starts unbound, and two
     * references with the same refId compare equal whatever each has bound.
     */
    public transient DynamicResolvedData boundComponent;

    public String refId;

    @Override
    public final String getType()
    {
        return "condition_ref";
    }

    @Override
    public final ConditionNode copy()
    {
        ConditionRef condition = new ConditionRef();
        condition.refId = this.refId;
        return condition;
    }

    @Override
    public final boolean equals(final Object object)
    {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        else if (ConditionRef.class != object.getClass()) {
            return false;
        }

        final ConditionRef condition = (ConditionRef) object;
        if (this.refId == null) {
            if (condition.refId != null) {
                return false;
            }
        }
        else if (!(this.refId.equals(condition.refId))) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean evaluate(final OtmlActivity mainActivity, final OtmlComponent component)
    {
        final ActionCondition condition = NavigationManager.findCondition(mainActivity, this.refId);
        // An id that finds no condition makes the reference evaluate to false rather than throw.
        if (condition == null) {
            return false;
        }
        // Binding is applied to the found condition itself before it is evaluated, and it is
        // skipped when nothing has been bound here.
        if (this.boundComponent != null) {
            condition.bind(this.boundComponent);
        }
        return condition.evaluate(mainActivity, component);
    }

	@Override
	public final void bind(final DynamicResolvedData component)
	{
		this.boundComponent = component;
	}

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // With a null refId the hash is 31.
        result = prime * result + ((this.refId == null) ? 0 : this.refId.hashCode());
        return result;
    }

    @Override
    public final Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        // Only refId is written; bound data is not saved.
        bundle.putString("refid", this.refId);
        return bundle;
    }

}
