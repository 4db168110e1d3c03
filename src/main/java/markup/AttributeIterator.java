/*
 * Walks a singly linked chain of attributes: current holds the first one, each next returns it and
 * advances along nextAttribute, and removal is not supported.
 */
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
	 * Follows nextAttribute links.
	 */
	@Override
	public final Object next()
	{
		XmlAttribute current_ = current;
		if (current_ != null)
		{
			current = current_.nextAttribute;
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
