package lang;

/**
 * The marker that stands for a null value where null itself cannot be kept.
 */
public final class NullHolder {
    public static final NullHolder NULL = new NullHolder();

    /**
     * Private, so NULL is the only instance; compare it with ==.
     */
    private NullHolder() {
    }
}
