/*
 * One registry group: the constants filed under one integer key.
 */
package markup;

import java.util.ArrayList;

public final class RegistryBucket
{
	public int key;
	public ArrayList<NamedConstant> members;
}
