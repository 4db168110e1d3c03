package markup;

public class ActionElement extends ElementNode2
{
	public String prefix;
	public String name;

	@Override
	public final String toString()
	{
		String prefix_ = prefix;
		String localName_ = name;
		// Gives "prefix:name" when a prefix is set, e.g. "android:id", otherwise just
		// name.
		return prefix_ != null ? prefix_ + ':' + localName_ : localName_;
	}

	public ActionElement(NodeType type, String localName, String prefix)
	{
		super(type);
		this.name = localName;
		this.prefix = prefix;
	}

	public ActionElement(NodeType type)
	{
		super(type);
	}
}
