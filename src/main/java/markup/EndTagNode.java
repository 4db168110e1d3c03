/*
 * The END_TAG node, built from a local name alone with no prefix.
 */
package markup;

public final class EndTagNode extends ActionElement
{
	public EndTagNode(String localName)
	{
		super(NodeType.END_TAG);
		this.name = localName;
		this.prefix = null;
	}
}
