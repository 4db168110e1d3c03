package markup;

public class ActionElement extends ElementNode2
{
	public String prefix;
	public String localName;

	@Override
	public final String toString()
	{
		String prefix_ = prefix;
		String localName_ = localName;
		// Gives "prefix:localName" when a prefix is set, e.g. "android:id", otherwise just
		// localName.
		return prefix_ != null ? prefix_ + ':' + localName_ : localName_;
	}

	public ActionElement(NodeType type, String localName, String prefix)
	{
		super(type);
		this.localName = localName;
		this.prefix = prefix;
	}

	public ActionElement(NodeType type)
	{
		super(type);
	}
}
