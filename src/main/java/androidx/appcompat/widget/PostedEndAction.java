package androidx.appcompat.widget;

/**
 * A Runnable posted to a view; kind selects the job. Kind 3: a collapse/expand end action runs.
 */
public final class PostedEndAction implements Runnable {
    public final Object target;
    public final int kind;

    public PostedEndAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                ((Runnable) target).run();
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
