package iterators;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

/**
 * The elements of source that filter accepts, in order.
 */
public final class FilteringIterator<T> implements Iterator<T> {
	private final Iterator<T> source;
	private final Predicate<? super T> filter;
	private T pending;
	private boolean hasPending;

	public FilteringIterator(Iterator<T> source, Predicate<? super T> filter) {
		this.source = source;
		this.filter = filter;
	}

	@Override
	public boolean hasNext() {
		// Skips rejected elements until one passes; a held element stops the loop, so repeated
		// hasNext calls consume nothing more from source.
		while (!hasPending && source.hasNext()) {
			T candidate = source.next();
			if (filter.test(candidate)) {
				pending = candidate;
				hasPending = true;
			}
		}
		return hasPending;
	}

	@Override
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		hasPending = false;
		T result = pending;
		// Drops the reference so the iterator doesn't keep a returned element alive.
		pending = null;
		return result;
	}
}
