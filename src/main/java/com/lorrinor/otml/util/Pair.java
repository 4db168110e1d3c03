/*
 * Holds two values; first is typed String whatever F is, and second is of type S. equals and
 * hashCode both treat null members as matching null.
 */
package com.lorrinor.otml.util;

public final class Pair<F, S> {

    public String first;
    public S second;

    public Pair() {
    }

    /**
     * The int argument is ignored; this builds the same empty pair as the no-argument constructor.
     */
    public Pair(int ignored) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            Pair<?, ?> other = (Pair<?, ?>) o;
            return (this.first == null ? other.first == null : this.first.equals(other.first)) && (this.second == null ? other.second == null : this.second.equals(other.second));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        // For example, with both members null the hash is 31 * (0 + 31) + 0 = 961.
        return 31 * ((this.first == null ? 0 : this.first.hashCode()) + 31) + (this.second == null ? 0 : this.second.hashCode());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        // For example, first "a" and second 2 give "<a, 2>".
        return "<" + (this.first != null ? this.first + ", " : "(null)") + (this.second != null ? this.second : "(null)") + ">";
    }
}
