/*
 * Orders contacts by sort name with a collator for the app's stored locale, ascending when order
 * is 1 and descending for any other value.
 */
package com.lorrinor.otml.util;

import java.text.Collator;
import java.util.Comparator;

public final class CollatorComparator implements Comparator {

	public final Collator collator;
	public final int order;

	public CollatorComparator(int order) {
        this.collator = Collator.getInstance(com.lorrinor.otml.LocaleSetup.localeStore.getLocale());
		// Primary strength compares base letters only, so case and accent differences are ignored,
		// e.g. "Élan" and "elan" compare equal.
		collator.setStrength(Collator.PRIMARY);
		this.order = order;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
        // Both arguments must be Contact instances, or the cast throws.
        String n1 = ((Contact) o1).getSortName();
        String n2 = ((Contact) o2).getSortName();
		if(order == 1) {
			return collator.compare(n1, n2);
		}
		return collator.compare(n2, n1);
	}

}
