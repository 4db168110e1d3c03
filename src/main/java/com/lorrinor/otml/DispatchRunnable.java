package com.lorrinor.otml;

import camera.CameraController;
import com.lorrinor.otml.component.view.carosello.Gallery;
import com.pull_to_refresh.PullToRefreshBase;
import pager.PagerController;
import session.SessionManager;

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
        // type for its kind throws ClassCastException, and any kind above 4 is treated as a
        // PagerController.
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
            case 2:
                Gallery.update(Gallery.class.cast(target));
                break;
            case 3:
                PullToRefreshBase.class.cast(target).requestLayout();
                break;
            case 4:
                SessionManager sessionManager = SessionManager.getInstance();
                int mode = CameraController.mode;
                // The session is prepared before the camera delegate executes. The mode read just
                // above is not used afterwards.
                sessionManager.prepare();
                ((CameraController) target).delegate.execute();
                break;
            default:
                ((PagerController) target).setState(0);
        }
    }

}
