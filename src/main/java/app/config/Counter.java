/*
 * Immutable wrapper around a single int value, used by ConfigSnapshot.
 */
package app.config;

/**
 * 计数器
 */
public final class Counter {
    public final int value;

    public Counter(int value) {
        this.value = value;
    }
}
