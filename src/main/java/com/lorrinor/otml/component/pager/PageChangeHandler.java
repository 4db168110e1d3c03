/*
 * Delivers the delayed page-selection message back to its listener with the page index carried in
 * arg1; it runs on the looper of the thread that created it.
 */
package com.lorrinor.otml.component.pager;

import android.os.Handler;
import android.os.Message;

public final class PageChangeHandler extends Handler {
    public final DelayedPageListener listener;

    public PageChangeHandler(DelayedPageListener delayedpagelistener) {
        listener = delayedpagelistener;
    }

    @Override
    public final void handleMessage(Message msg) {
        listener.onDelayedPageSelected(msg.arg1);
    }
}
