package com.lorrinor.mp.android.util;

import com.lorrinor.otml.util.ArrayStackIterator;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredIterator<T> implements Iterator<T> {


	/**
	 * Construct the filtered iterator
	 *
	 * @param source the unfiltered source
	 * @param type the type of the elements of interest
	 */
	public FilteredIterator(ArrayStackIterator source, Class type) {
		super();
		this.source = source;
		this.type = type;
	}

	/**
	 * The unfiltered source
	 */
	public final ArrayStackIterator source;
	/**
	 * The filtered type
	 */
	public final Class<? extends T> type;
	/**
	 * Pending element
	 */
	public T pending;

	/**
	 * @see Iterator#hasNext()
	 */
	@Override
	public final boolean hasNext() {
		// A null element can never be pending, so null source elements are always skipped.
		if(this.pending != null) {
			return true;
		}
		else {
			while(source.hasNext()) {
				Object o = source.next();
				if(type.isInstance(o)) {
					pending = (T)o;
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * @see Iterator#next()
	 */
	@Override
	public final T next() {
		// Works without a prior hasNext call by doing the same scan; throws when no matching
		// element remains.
		if(pending == null) {
			while(source.hasNext()) {
				Object o = source.next();
				if(type.isInstance(o)) {
					pending = (T)o;
					break;
				}
			}
			if(pending == null) {
				throw new NoSuchElementException();
			}
		}
		T rc = pending;
		pending = null;
		return rc;
	}

	/**
	 * @see Iterator#remove()
	 */
	@Override
	public final void remove() {
		// Removal is never supported.
		throw new IllegalStateException();
	}

}
