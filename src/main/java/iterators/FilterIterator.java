package iterators;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

/**
 * Iterates over the elements of the source that the predicate accepts.
 */
public final class FilterIterator<T> implements Iterator<T> {
    public final Iterator<T> source;
    public final Predicate<? super T> predicate;
    public T pending;
    public boolean hasPending;

    public FilterIterator(Iterator<T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public boolean hasNext() {
        while (!hasPending && source.hasNext()) {
            T item = source.next();
            if (predicate.test(item)) {
                pending = item;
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
        T item = pending;
        pending = null;
        return item;
    }
}
