/*
 * Base for named constants: toString gives the name, and the shared static registry groups
 * instances into buckets.
 */
package markup;

import java.util.ArrayList;

public abstract class NamedConstant
{
	public final static ArrayList<RegistryBucket> registry = new ArrayList<RegistryBucket>();

	public String name;

	@Override
	public final String toString()
	{
		return name;
	}
}
