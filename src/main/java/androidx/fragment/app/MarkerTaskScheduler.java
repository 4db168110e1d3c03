package androidx.fragment.app;

/**
 * The scheduler of a map model's marker tasks: a, the Handler that runs them; b, the pending
 * tasks by marker.
 */
public final class MarkerTaskScheduler {
    /**
     * Both fields are typed Object, so users cast them to the Handler and the task map.
     */
    public Object a;
    public Object b;
}
