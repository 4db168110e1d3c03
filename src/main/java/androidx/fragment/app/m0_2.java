package androidx.fragment.app;

/**
 * The scheduler of a map model's marker tasks: a, the Handler that runs them; b, the pending
 * tasks by marker.
 */
public final class m0_2 {
    public Object a;
    public Object b;
}
