/*
 * Maps an activity and an action parameter to one resolved name-value pair.
 */
package app.action2;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.util.NameValuePair;

public interface ParameterResolver {
	NameValuePair resolve(OtmlActivity context, ActionParameter p);
}
