/*
 * Walks an ArrayStack from its last index down to zero, so a stack holding a, b, c yields c, b, a.
 */
package com.lorrinor.otml.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayStackIterator implements Iterator<Object> {

        public final ArrayStack stack;
        public int nextIndex, lastReturned;

        public ArrayStackIterator(final ArrayStack _stack) {
			stack = _stack;
			nextIndex = stack.size() - 1;
			lastReturned = -1;
		}

        @Override
        public final boolean hasNext() {
            return nextIndex >= 0;
        }

        @Override
        public final Object next() {
            if (nextIndex < 0)
				throw new NoSuchElementException();
			lastReturned = nextIndex;
			return stack.get(nextIndex--);
		}

        @Override
        public final void remove() {
            // Only the element last returned by next can be removed, and only once; its index is
            // above nextIndex, so removing it never shifts the indices still to visit.
            if (lastReturned < 0)
				throw new IllegalStateException();
			stack.remove(lastReturned);
			lastReturned = -1;
		}
	}
