package markup;

public final class XmlAttribute extends ActionElement
{
	public XmlAttribute(String localName, String prefix)
	{
		super(NodeType.ATTRIBUTE, localName, prefix);
	}

	public String value = null;

	public XmlAttribute nextAttribute;

	/**
	 * Attributes always report no children, whatever the firstChild field holds.
	 */
	@Override
	public final ElementNode2 getFirstChild()
	{
		return null;
	}
}
