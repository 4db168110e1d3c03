/*
 * Holds action conditions parsed from the <condition> children of an element, keyed by name, and
 * iterates or bundles their values.
 */
package app.map;

import android.os.Bundle;

import com.lorrinor.otml.util.BundleConvertible;

import otml.rule.ActionCondition;

import markup.ElementNode;
import markup.ElementNode2;
import markup.NodeType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Conditions implements BundleConvertible, Iterable<ActionCondition> {
	private static final String BUNDLE_KEY_CONDITIONS = "BUNDLE_KEY_CONDITIONS";

    public HashMap conditions;

    public static final Conditions EMPTY;

	/**
	 * The map stays null until it is assigned, as the static initializer does.
	 */
	public Conditions() {
	}

	public Conditions(ElementNode element) {
		this.conditions = new HashMap();

		// Walks direct children only; non-element nodes and elements not named condition are
		// skipped.
		for (ElementNode2 condition = (ElementNode2) element.firstChild; condition != null; condition = (ElementNode2) condition.nextSibling) {
			if ((NodeType) condition.type != NodeType.ELEMENT) {
				continue;
			}
            ElementNode e = (ElementNode) condition;
			if ("condition".equals(e.name)) {
                ActionCondition conditionDef = new ActionCondition(e);
				// Keyed by the condition's name, so a later condition with the same name replaces
				// an earlier one.
				this.conditions.put(conditionDef.name, conditionDef);
			}
		}

	}

	@Override
    public final Iterator<ActionCondition> iterator() {
		return this.conditions.values().iterator();
	}

	@Override
    public final Bundle toBundle() {
		Bundle result = new Bundle();

		// Sized to the map so every slot is filled; the order follows HashMap iteration and is not
		// fixed.
		Bundle[] conditions = new Bundle[this.conditions.size()];
		int i = 0;
		for (final Iterator vi = this.conditions.values().iterator(); vi.hasNext(); ++i) {
			ActionCondition conditionDef = (ActionCondition) vi.next();
			conditions[i] = conditionDef.toBundle();
		}
		result.putParcelableArray(BUNDLE_KEY_CONDITIONS, conditions);

		return result;
	}

	@Override
    public final String toString() {
		StringBuffer buf = new StringBuffer("");
		Iterator i = this.conditions.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			buf.append("name= " + (String) entry.getKey() + " " + ((ActionCondition) entry.getValue()).toString() + "\n");
		}
		return buf.toString();
	}

    /**
     * EMPTY gets a zero-capacity map, so it iterates and bundles as empty instead of reaching
     * null.
     */
    static
    {
        Conditions empty = new Conditions();
        empty.conditions = new HashMap(0);
        EMPTY = empty;
    }
}
