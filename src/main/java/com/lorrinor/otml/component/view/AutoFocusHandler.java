/*
 * Handler that, on any message regardless of its fields, asks the preview view to autofocus again,
 * but only while that view is previewing and autofocus polling is on. The weak reference lets
 * queued delayed messages outlive the view without keeping it in memory.
 */
package com.lorrinor.otml.component.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class AutoFocusHandler extends Handler {

    public final WeakReference<OtmlBarcodePreviewView> viewRef;

    public AutoFocusHandler(final OtmlBarcodePreviewView view) {
        this.viewRef = new WeakReference<OtmlBarcodePreviewView>(view);
    }

    @Override
    public final void handleMessage(final Message m) {
        // A cleared reference means the view is gone, and the message is dropped.
        OtmlBarcodePreviewView view = this.viewRef.get();
        if (view != null) {
            if (OtmlBarcodePreviewView.isPreviewing(view)) {
                if (OtmlBarcodePreviewView.isAutofocusPolling(view)) {
                    view.autoFocus();
                }
            }
        }
    }
}
