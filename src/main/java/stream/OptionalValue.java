package stream;

/**
 * A value that may be absent (null).
 */
public final class OptionalValue<T> {
    /**
     * Raw type; new OptionalValue(null) is empty too but is not EMPTY by ==.
     */
    public static final OptionalValue EMPTY = new OptionalValue<Object>(null);

    public final T value;

    public OptionalValue(T value) {
        this.value = value;
    }
}
