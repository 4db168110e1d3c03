/*
 * Queue over a list that is re-sorted with its comparator after each add or successful remove and
 * again before each read, so the head is the smallest element by that comparator. All list access
 * locks on the list itself; offer and remove() call add and poll while holding that same monitor,
 * which a Java thread can re-enter. The bulk add, contains, remove and retain operations throw
 * UnsupportedOperationException.
 */
package com.lorrinor.otml.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;

public final class SortedQueue<T> implements Queue<T> {

    /**
     * Neither field is set here, so a caller must assign both before any call; a null comparator
     * makes Collections.sort use natural ordering.
     */
    public ArrayList items;
    public java.util.Comparator comparator;

    public final void sortItems() {
        Collections.sort(items, comparator);
    }

    @Override
    public final boolean add(T item) {
        synchronized (items) {
            boolean added = items.add(item);
            // Adding 5, 2 and 9 with an ascending comparator leaves the list as [2, 5, 9], so poll
            // returns 2 and then 5.
            sortItems();
            return added;
        }
    }

    @Override
    public final boolean addAll(Collection<? extends T> collection) {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    @Override
    public final void clear() {
        synchronized (items) {
            items.clear();
        }
    }

    @Override
    public final boolean contains(Object object) {
        synchronized (items) {
            return items.contains(object);
        }
    }

    @Override
    public final boolean containsAll(Collection<?> collection) {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    @Override
    public final T element() {
        synchronized (items) {
            if (isEmpty()) throw new NoSuchElementException("Empty queue.");
            sortItems();
            return (T)items.get(0);
        }
    }

    @Override
    public final boolean isEmpty() {
        synchronized (items) {
            return items.isEmpty();
        }
    }

    @Override
    public final Iterator<T> iterator() {
        synchronized (items) {
            sortItems();
            // The returned iterator walks the live list after the lock is released.
            return items.iterator();
        }
    }

    @Override
    public final boolean offer(T item) {
        synchronized (items) {
            return add(item);
        }
    }

    @Override
    public final T peek() {
        synchronized (items) {
            if (isEmpty()) return null;
            sortItems();
            return (T)items.get(0);
        }
    }

    @Override
    public final T poll() {
        synchronized (items) {
            // An empty queue gives null here, while element and remove() throw
            // NoSuchElementException for the same case.
            if (isEmpty()) return null;
            sortItems();
            return (T)items.remove(0);
        }
    }

    @Override
    public final boolean remove(Object object) {
        synchronized (items) {
            boolean removed = items.remove(object);
            if (removed) sortItems();
            return removed;
        }
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    @Override
    public final int size() {
        synchronized (items) {
            return items.size();
        }
    }

    @Override
    public final Object[] toArray() {
        synchronized (items) {
            sortItems();
            return items.toArray();
        }
    }

    @Override
    public final <T> T[] toArray(T[] array) {
        synchronized (items) {
            sortItems();
            return (T[])items.toArray(array);
        }
    }

    @Override
    public final T remove() {
        synchronized (items) {
            if (isEmpty()) throw new NoSuchElementException("Empty queue.");
            return poll();
        }
    }

}
