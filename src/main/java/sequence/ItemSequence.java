package sequence;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * The items of an array; a null array (File.list on a missing directory) gives no items.
 */
public final class ItemSequence<T> {
	public final Iterator<T> items;

	private ItemSequence(Iterator<T> items) {
		this.items = items;
	}

	public static <T> ItemSequence<T> of(T[] array) {
		// Arrays.asList wraps the array, so later writes to it show; remove is unsupported.
		return new ItemSequence<T>(array == null ? Collections.<T>emptyIterator() : Arrays.asList(array).iterator());
	}
}
