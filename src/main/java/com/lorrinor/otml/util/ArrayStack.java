/*
 * List used as a stack: add pushes onto the end, pop takes the last element, and iteration runs
 * from top to bottom.
 */
package com.lorrinor.otml.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.Iterator;

public class ArrayStack<T> extends ArrayList<T> implements Collection<T> {
	private static final long serialVersionUID = 2130079159931574599L;

	@Override
	public final Iterator<T> iterator() {
        return (Iterator<T>) new ArrayStackIterator(this);
    }

	public final T pop() {
		int size = size();
        // An empty stack throws EmptyStackException instead of an index error from the list.
        if (size <= 0)
			throw new EmptyStackException();
		return remove(size - 1);
    }
}
