package androidx.appcompat.widget;

import java.util.ArrayList;

import manifest.ManifestUpdater;
import manifest.UpdateListener;

/**
 * A Runnable posted to a handler; kind selects the job. Kind 3: a timed popup is dismissed. Kind
 * 4: the update failed and each listener gets the exception. Kind 5: a multipage scroll check.
 * Kind 6: a picked image is stored.
 */
public final class l_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public l_2(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                // a popup shown for a limited time: it fades away
                android.widget.PopupWindow popup = (android.widget.PopupWindow) arg;
                // The popup may have been closed before the delay ran out; dismiss is only called
                // while it is still showing.
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                return;
            }
            case 4: {
                ManifestUpdater updater = (ManifestUpdater) target;
                // Iterates a copy, so listeners that register or unregister in onError don't
                // change this pass.
                for (UpdateListener listener : new ArrayList<UpdateListener>(updater.listeners)) {
                    // For kind 4, arg must be an Exception; requestId tells listeners which
                    // request failed.
                    listener.onError((Exception) arg, updater.requestId);
                }
                return;
            }
            case 5: {
                // a multipage scroll view laid out: content that does not fill it loads the next page
                com.lorrinor.otml.component.view.EnhancedScrollView view = (com.lorrinor.otml.component.view.EnhancedScrollView) target;
                if (!view.canScroll()) {
                    ((com.lorrinor.otml.component.view.ProgressCallback) arg).onStart();
                }
                return;
            }
            case 6: {
                // a picked image, encoded off the UI thread, is stored on its image picker
                app.imagepicker.ImagePickerComponent picker = (app.imagepicker.ImagePickerComponent) target;
                // Stored and marked changed before the trigger fires, so did_take_picture handlers
                // see the new picture.
                picker.pictureBase64 = (String) arg;
                picker.setOtmlParametersChanged();
                picker.manageTrigger("did_take_picture");
                return;
            }
            default:
                // Kinds other than 3 to 6 throw when the task runs.
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
