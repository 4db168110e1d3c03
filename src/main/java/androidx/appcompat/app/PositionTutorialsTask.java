package androidx.appcompat.app;

import com.lorrinor.otml.RootLayoutListener;
import com.lorrinor.otml.TutorialActivity;

/**
 * Kind 4: once the tutorial's root view is laid out, places the tutorial bubbles.
 */
public final class PositionTutorialsTask implements Runnable {

    public final Object target;
    public final int kind;

    public PositionTutorialsTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 4 is handled. Other kinds fail when the task runs, not when it is built.
        if (kind != 4) {
            throw new IllegalStateException("Unknown task kind " + kind);
        }
        // For kind 4, target must be a RootLayoutListener, otherwise the cast throws
        // ClassCastException.
        TutorialActivity.positionTutorials(((RootLayoutListener) target).tutorialActivity);
    }
}
