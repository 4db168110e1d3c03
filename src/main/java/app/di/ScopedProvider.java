/*
 * Wraps a factory so that its value is created on the first get and reused by every later get,
 * across threads. The volatile instance field starts at the UNINITIALIZED marker. get reads it
 * without a lock and takes the monitor only while it still holds the marker. It then stores the
 * created value and drops the factory reference.
 */
package app.di;

import app.inject.Provider;

public final class ScopedProvider<T> implements Provider<T> {
    /**
     * Marker meaning no value has been created yet; get compares against it by identity, never by
     * equals.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile Factory<T> provider;
    public volatile Object instance;

    /**
     * Returns the argument itself when it is already a ScopedProvider, so wrapping twice adds no
     * second layer; otherwise it builds a fresh one that holds the marker.
     */
    public static <T> Provider<T> of(Factory<T> delegate) {
        if ((Object) delegate instanceof ScopedProvider) {
            return delegate;
        }
        ScopedProvider<T> provider = new ScopedProvider<>();
        provider.instance = UNINITIALIZED;
        provider.provider = delegate;
        return provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            // Double-checked creation: the delegate is called at most once, then released.
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    T created = provider.get();
                    // The factory may call back into get on this same thread, since the monitor is
                    // reentrant, and that inner call may already have stored a value; a different
                    // object there would mean two instances, so it throws instead of overwriting.
                    Object current = instance;
                    if (current != UNINITIALIZED && current != created) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                                + current
                                + " & "
                                + created
                                + ". This is likely due to a circular dependency.");
                    }
                    instance = created;
                    // After this, instance holds the created value, so later gets return before
                    // reaching the factory.
                    provider = null;
                    result = created;
                }
            }
        }
        return (T) result;
    }
}
