/*
 * Holds an ordered list of child conditions for the logical combinators and supplies their shared
 * parsing, bundling, binding, copying and equality. Children come from the tag children of a
 * markup element via ConditionFactory.fromElement, from a bundle array via
 * ConditionFactory.fromBundle, or as deep copies of another instance. toBundle writes the form
 * that the Bundle constructor reads back.
 */
package otml.rule;

import android.os.Bundle;
import android.os.Parcelable;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.DynamicResolvedData;
import com.lorrinor.otml.condition.ConditionFactory;

import java.util.ArrayList;

import markup.ElementNode;
import markup.Node;
import markup.NodeType;

/**
* Base class for conditions that are composed of sub-conditions.
*/
public abstract class SubConditionsCondition implements ConditionNode
{

	/**
	 * Raw list whose elements are all ConditionNode and are cast where read; its order follows the
	 * markup or bundle and matters to equals.
	 */
	public ArrayList subConditions = new ArrayList();

	public SubConditionsCondition(ElementNode node)
	{
		Node n1Child = (Node)node.firstChild;
		while (n1Child != null) {
			// Every tag child becomes a sub-condition in document order; other node types are
			// skipped.
			if ((NodeType)n1Child.type == NodeType.TAG) {
				this.subConditions.add(
					ConditionFactory.fromElement((ElementNode)n1Child)
					);
			} n1Child = (Node)n1Child.nextSibling;
		}
	}

	@Override
	public final boolean equals(final Object o)
	{
		if (this == o) { return true; }
		// The exact class comparison keeps an And and an Or with the same children unequal.
		if ((o == null) || getClass() != o.getClass()) {
			return false;
		}

		SubConditionsCondition that = (SubConditionsCondition) o;

		if (this.subConditions == null ? that.subConditions != null:!this.subConditions.equals(that.subConditions)) {
			return false;
		}
		return true;
	}

	@Override
	public final void bind(final DynamicResolvedData component)
	{
		for (ConditionNode condition: (ArrayList<ConditionNode>) this.subConditions)   {
			// The same data object is handed to every child, and nested combinators pass it
			// further down.
			condition.bind(component);
		}
	}

	@Override
	public final int hashCode()
	{
		// An empty list hashes to 1, which gives 31 + 1 = 32.
		return 31 * 1 + (this.subConditions == null ? 0:this.subConditions.hashCode());
	}

	@Override
	public final Bundle toBundle()
	{
		Bundle bundle = new Bundle();
		Bundle[] childConditionsBundle = new Bundle[subConditions.size()];

		for (int i = 0; i < subConditions.size(); i++) {
			ConditionNode child = (ConditionNode) subConditions.get(i);
			Bundle childBundle = child.toBundle();
			// Each child bundle is tagged with its type under cget so the Bundle constructor can
			// choose its class; the tag is written into the bundle that the child returned.
			childBundle.putString("cget", child.getType());
			childConditionsBundle[i] = childBundle;
		}

		bundle.putParcelableArray("cge", childConditionsBundle);

		return bundle;
	}

	public SubConditionsCondition(SubConditionsCondition other)
	{
		this.subConditions = new ArrayList(other.subConditions.size());
		for (ConditionNode child : ((ArrayList<ConditionNode>) other.subConditions)) {
			ConditionNode newChild = child.copy();
			// In debug mode, a copy whose class differs from its source fails fast with a
			// RuntimeException.
			if (OtmlApplication.isDebugMode()) {
				if (!(newChild.getClass() == child.getClass())) {
					throw new RuntimeException(newChild.getClass() + " does not implement clone!");
				}
			}
			this.subConditions.add(newChild);
		}

	}

	public SubConditionsCondition(Bundle bundle)
	{
		// The bundle must contain the cge array, otherwise getParcelableArray returns null and the
		// length read throws; each entry is cast to Bundle.
		Parcelable[] childConditionsBundle = bundle.getParcelableArray("cge");
		this.subConditions = new ArrayList(childConditionsBundle.length);

		for (int i = 0; i < childConditionsBundle.length; i++) {
			Bundle childBundle = (Bundle) childConditionsBundle[i];
			ConditionNode child = ConditionFactory.fromBundle(childBundle, childBundle.getString("cget"));
			this.subConditions.add(child);
		}    
	}
}
