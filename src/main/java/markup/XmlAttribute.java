package markup;

public final class XmlAttribute extends ActionElement
{
	public XmlAttribute(String localName, String prefix)
	{
		super(NodeType.ATTRIBUTE, localName, prefix);
	}

	public String value = null;

	/**
	 * Attributes always report no parent, whatever the parent field holds.
	 */
	@Override
	public final ElementNode2 getParent()
	{
		return null;
	}
}
