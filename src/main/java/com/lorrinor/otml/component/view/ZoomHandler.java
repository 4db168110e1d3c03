/*
 * Handler that, when the view is previewing, has a zoom index and zoom works, zooms to that index
 * and runs an ExpandOrPreviewRunnable with argument 1 once the zoom completes. Otherwise, or if
 * anything throws, it schedules an autofocus message 1.5 seconds later. The weak reference lets
 * the queued message outlive the view.
 */
package com.lorrinor.otml.component.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ZoomHandler extends Handler {

    public final WeakReference<OtmlBarcodePreviewView> viewRef;

    public ZoomHandler(final OtmlBarcodePreviewView view) {
        this.viewRef = new WeakReference<OtmlBarcodePreviewView>(view);
    }

    @Override
    public final void handleMessage(final Message m) {
        OtmlBarcodePreviewView view = this.viewRef.get();
        if (view == null) {
            return;
        }
        try {
            int zoomChosenRatio = view.getZoomChosenRatio();
            // An index of -1 from BarcodeCameraHost means no ratio up to 1.2x was found, so zoom
            // is skipped and autofocus polling resumes instead.
            if (OtmlBarcodePreviewView.isPreviewing(view) && zoomChosenRatio >= 0 && view.doesZoomReallyWork()) {
                view.zoomTo(zoomChosenRatio)
                    .onComplete(new ExpandOrPreviewRunnable(
                            view,
                            1))
                    .go();
            } else {
                // restart focus after 1.5 seconds
                OtmlBarcodePreviewView.getAutoFocusHandler(view).sendEmptyMessageDelayed(0, 1500);
            }
        } catch (Exception e) {
            // restart focus after 1.5 seconds
            OtmlBarcodePreviewView.getAutoFocusHandler(view).sendEmptyMessageDelayed(0, 1500);
        }
    }
}
