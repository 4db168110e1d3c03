package otml.rule;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.component.DynamicResolvedData;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.util.BundleConvertible;

/**
* Represents a condition that can be evaluated.
*/
public interface ConditionNode extends BundleConvertible
{

    /**
    * Returns the type name of the condition.
    *
    * @return type name of the condition
    */
    public String getType();

    /**
    * Evaluates the condition
    *
    * @param mainActivity the activity
    * @param component the component that is associated with this condition
    *
    * @return true if the condition is satisfied otherwise false
    */
    public boolean evaluate(final OtmlActivity mainActivity, final OtmlComponent component);

    /**
    * Creates a copy of the condition where each subordinated condition is also copied.
    *
    * @return a copy of this condition
    */
    public ConditionNode copy();

	/**
	* Binds the given data to this condition.
	*
	* @param component the data to bind
	*/
	public void bind(final DynamicResolvedData component);

}
