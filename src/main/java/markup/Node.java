package markup;

/**
 * Base of every parsed node. firstChild starts the child chain of an element; children and
 * siblings are linked through nextSibling in document order.
 */
public abstract class Node
{
	public Object firstChild;
	public Object nextSibling;

	public Object type;

	public ElementNode2 getFirstChild()
	{
		// firstChild must be null or an ElementNode2, or the cast throws.
		return (ElementNode2) firstChild;
	}
}
