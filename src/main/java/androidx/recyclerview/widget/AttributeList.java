package androidx.recyclerview.widget;

import java.util.Iterator;

import markup.AttributeIterator;
import markup.XmlAttribute;

/**
 * Attributes of a markup element as a singly linked list: b is the head, c the tail.
 */
public final class AttributeList implements Iterable
{
	public XmlAttribute b;
	public XmlAttribute c;

	/**
	 * Each call starts a new iterator at the head, so the list can be walked more than once.
	 */
	public AttributeIterator b()
	{
		AttributeIterator it = new AttributeIterator();
		it.current = b;
		return it;
	}

	@Override
	public AttributeIterator iterator()
	{
		return b();
	}
}
