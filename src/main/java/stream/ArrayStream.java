package stream;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * The elements of an array, in order; a null array has none.
 */
public final class ArrayStream<T> {
    public final Iterator<T> iterator;

    public ArrayStream(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    public static <T> ArrayStream<T> of(T[] items) {
        // Arrays.asList wraps the array, so later writes show; remove throws
        // UnsupportedOperationException.
        return new ArrayStream<T>(items == null ? Collections.<T>emptyIterator() : Arrays.asList(items).iterator());
    }
}
