/*
 * Wraps one root condition under an id so it can be evaluated, bound, copied and saved as a unit.
 * It can be built from a markup element, taking the id attribute and the first tag child, or from
 * a Bundle written by toBundle. In both cases ConditionFactory builds the root. evaluate and bind
 * pass straight through to the root, and copy deep-copies it.
 */
package otml.rule;

import android.os.Bundle;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.component.DynamicResolvedData;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.condition.ConditionFactory;

import markup.AttributeIterator;
import markup.ElementNode;
import markup.Node;
import markup.NodeType;
import markup.XmlAttribute;

public final class ActionCondition implements ConditionNode
{

	/**
	 * Read from the element's id attribute and stored under BUNDLE_KEY_ID; it stays null when the
	 * element has no such attribute.
	 */
	public String name;
	/**
	 * Stays null if the element has no tag child; evaluate, bind, copy and toBundle dereference
	 * it, while equals, hashCode and toString accept null.
	 */
	public ConditionNode rootCondition;

	@Override
	public final String getType()
	{
		return "condition";
	}

	@Override
	public final ActionCondition copy()
	{
		ActionCondition condition = new ActionCondition();
		condition.name = this.name;
		// The root is copied through its own copy so the new instance shares no condition objects
		// with this one; the immutable name string is shared.
		condition.rootCondition = this.rootCondition.copy();
		return condition;
	}

	@Override
	public final Object clone()
	{
		return copy();
	}

	@Override
	public final boolean equals(final Object object)
	{
		if (this == object) { return true; }
		if (object == null) { return false; }
		else if (ActionCondition.class != object.getClass()) {
			return false;
		}

		final ActionCondition condition = (ActionCondition) object;
		if (this.name == null) {
			if (condition.name != null) {
				return false;
			}
		}
		else if (!(this.name.equals(condition.name))) {
			return false;
		}
		if (this.rootCondition == null) {
			if (condition.rootCondition != null) {
				return false;
			}
		}
		else if (!(this.rootCondition.equals(condition.rootCondition))) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean evaluate(final OtmlActivity mainActivity, final OtmlComponent component)
	{
		return this.rootCondition.evaluate(mainActivity, component);
	}

	@Override
	public final void bind(final DynamicResolvedData component)
	{
		this.rootCondition.bind(component);
	}

	@Override
	public final int hashCode()
	{
		// Combines the same two fields that equals compares; with both null the result is 31 * 31
		// = 961.
		return 31 * (31 + (this.name == null ? 0 : this.name.hashCode())) + (this.rootCondition == null ? 0 : this.rootCondition.hashCode());
	}

	@Override
	public final Bundle toBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putBundle("BUNDLE_KEY_ROOT_CONDITION_BUNDLE", this.rootCondition.toBundle());
		// The type is stored beside the root's bundle so the Bundle constructor can pass it to
		// ConditionFactory.fromBundle to choose the class to rebuild.
		bundle.putString("BUNDLE_KEY_ROOT_CONDITION_TYPE", this.rootCondition.getType());
		bundle.putString("BUNDLE_KEY_ID", this.name);
		return bundle;
	}

	@Override
	public final String toString()
	{
		return "Condition [rootCondition=" + this.rootCondition + ", name=" + this.name + "]";
	}

	public ActionCondition()
	{
	}

	public ActionCondition(Bundle bundle)
	{
		this.name = bundle.getString("BUNDLE_KEY_ID");
		String type = bundle.getString("BUNDLE_KEY_ROOT_CONDITION_TYPE");
		this.rootCondition = ConditionFactory.fromBundle(
				bundle.getBundle("BUNDLE_KEY_ROOT_CONDITION_BUNDLE"), type
				);

	}

	public ActionCondition(ElementNode node)
	{
		AttributeIterator n1NamedNodeMap = node.attributes.iterator();
		while (n1NamedNodeMap.hasNext())
		{
			XmlAttribute attribute = (XmlAttribute)n1NamedNodeMap.next();
			String n = attribute.name;
			String v = attribute.value;
			// If the id attribute appears more than once, the last one read wins; every other
			// attribute is ignored.
			if("id".equals(n)) {
				this.name = v;
			}
		}
		// the first tag child is the root condition
		Node n1Child = (Node)node.firstChild;
		while (n1Child != null) {
			if ((NodeType)n1Child.type == NodeType.TAG) {
				this.rootCondition = ConditionFactory.fromElement((ElementNode)n1Child);
				// Text and other non-tag nodes before the first tag are skipped, and any tag
				// children after it are ignored.
				break;
			} else { n1Child = (Node)n1Child.nextSibling; }
		}
	}

}
