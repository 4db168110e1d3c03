/*
 * An element node of type TAG with an attribute list; the no-argument form starts with attributes,
 * prefix and name null.
 */
package markup;

import androidx.recyclerview.widget.AttributeList;

public final class ElementNode extends ActionElement
{
	public AttributeList attributes;

	public ElementNode()
	{
		super(NodeType.TAG);
		this.attributes = null;
		this.prefix = null;
		this.name = null;
	}

	public ElementNode(NodeType type, String localName, String prefix)
	{
		super(type, localName, prefix);
	}
}
