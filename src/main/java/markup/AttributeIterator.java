package markup;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class AttributeIterator implements Iterator
{
	public XmlAttribute current;

	@Override
	public final boolean hasNext()
	{
		return current != null;
	}

	/**
	 * Follows next links; every link must be an XmlAttribute or the cast throws
	 * ClassCastException.
	 */
	@Override
	public final Object next()
	{
		ElementNode2 current_ = current;
		if (current_ != null)
		{
			current = (XmlAttribute) current_.next;
			return current_;
		}
		throw new NoSuchElementException();
	}

	@Override
	public final void remove()
	{
		throw new UnsupportedOperationException();
	}
}
