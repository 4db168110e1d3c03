/*
 * Handler that, for any message, moves every element of the collection returned by
 * ViewfinderView.a into the one returned by ViewfinderView.b, then clears the first and
 * invalidates the view.
 */
package app.scanner;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.client.android.ViewfinderView;

import java.lang.ref.WeakReference;

/**
 * 查看器处理器
 */
public final class ViewfinderHandler extends Handler {
    public WeakReference<ViewfinderView> viewfinderRef;

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Once the weakly held view is collected, messages are ignored. viewfinderRef must be set
        // before the first message arrives, or get throws NullPointerException.
        ViewfinderView viewfinder = this.viewfinderRef.get();
        if (viewfinder == null) {
            return;
        }
        // Copying and clearing happen under one lock, so writers that lock the same collection
        // cannot add anything between the two steps.
        synchronized (ViewfinderView.a(viewfinder)) {
            ViewfinderView.b(viewfinder).addAll(ViewfinderView.a(viewfinder));
            ViewfinderView.a(viewfinder).clear();
        }
        viewfinder.invalidate();
    }
}
