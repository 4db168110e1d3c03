/*
 * Runnable that performs one of three deferred callbacks chosen by kind, casting target to the
 * type that branch expects. Kind 0 reports a camera failure to the host's owning component. Kind 1
 * runs a pull-to-refresh view's posted action. Any other kind refreshes a manifest updater and
 * then notifies each of its listeners with the updater's current state.
 */
package com.lorrinor.otml.camera;

import com.commonsware.cwac.camera.CameraHost.FailureReason;
import com.pull_to_refresh.PullToRefreshScrollView;

import manifest.ManifestUpdater;
import manifest.UpdateListener;

import java.util.ArrayList;

public final class CameraCallbackTask implements Runnable {
    public final Object target;
    public final int kind;

    public CameraCallbackTask(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    public CameraCallbackTask(final OtmlCameraHost host, final
    FailureReason reason) {
        // The reason argument is dropped: the kind-0 branch reports any failure as the camera error.
        this.kind = 0;
        this.target = host;
    }

    @Override
    public final void run() {
        // The target must match the kind, otherwise the cast throws ClassCastException when the
        // task runs.
        switch ( kind ) {
            case 0:
                // The failure reason is not acted upon.
                ((OtmlCameraHost) target).owner.onCameraError();
                return;
            case 1:
                PullToRefreshScrollView.runPostedAction((PullToRefreshScrollView) target);
                return;
            default: {
                ManifestUpdater updater = (ManifestUpdater) target;
                updater.refresh();
                // Listeners are notified only after refresh returns, so each receives the
                // refreshed currentState.
                for (UpdateListener listener : (ArrayList<UpdateListener>) updater.listeners) {
                    listener.onUpdate(updater.currentState);
                }
                return;
            }
        }
    }
}
