package androidx.appcompat.widget;

import it.fenlatec.views.Flipper;

/**
 * Kind 3: once a Flipper's children are attached, shows its first page without animation.
 */
public final class FlipperFirstPageTask implements Runnable {

    public final Object target;
    public final int kind;

    public FlipperFirstPageTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 3 is handled; any other kind throws when run. For kind 3, target must be a
        // Flipper.
        if (kind != 3) {
            throw new IllegalStateException("Unknown task kind " + kind);
        }
        ((Flipper) target).setCurrentPage(0, Flipper.Animation.NONE);
    }
}
