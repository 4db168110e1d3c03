/*
 * A node holding raw text, which toString returns as is, null if unset.
 */
package markup;

public final class ScriptNode extends ElementNode2
{
	public String text;

	@Override
	public final String toString()
	{
		return text;
	}

	public ScriptNode(NodeType type)
	{
		super(type);
	}
}
