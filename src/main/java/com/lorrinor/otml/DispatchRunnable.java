package com.lorrinor.otml;

import com.pull_to_refresh.PullToRefreshBase;

/**
 * An utility runnable used to hold the field and dispatch the correct action
 */
public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;

    /**
     * Default constructor
     */
    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // The kind selects both the cast applied to target and the action. A target of the wrong
        // type for its kind throws ClassCastException.
        switch(kind) {
            case 0:
                OtmlSplashActivity activity = (OtmlSplashActivity) target;
                activity.onSplashComplete();
                // The splash callback runs before finish so it still has a live activity to work
                // with.
                activity.finish();
                break;
            case 1:
                Runnable.class.cast(target).run();
                break;
            case 3:
                PullToRefreshBase.class.cast(target).requestLayout();
                break;
            default:
                throw new IllegalStateException("Unknown dispatch kind " + kind);
        }
    }

}
