/*
 * Turns immediate page selections into one late callback. Each selection replaces any pending
 * message and posts it again after the pager's current scroll duration, and the handler then calls
 * onDelayedPageSelected with the page index. Subclasses implement only that method, and the scroll
 * callbacks are ignored.
 */
package com.lorrinor.otml.component.pager;

import android.annotation.SuppressLint;
import android.os.Message;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.WrapHeightPager;

public abstract class DelayedPageListener implements ViewPager.OnPageChangeListener {

    @SuppressLint("HandlerLeak")
    public final PageChangeHandler handler;
    public final WrapHeightPager pager;

    public DelayedPageListener(WrapHeightPager viewpager) {
        handler = new PageChangeHandler(this);
        pager = viewpager;
    }

    public abstract void onDelayedPageSelected(int i);

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
    }

    // Reports the selection only after the current scroll has had time to finish
    @Override
    public final void onPageSelected(int i) {
        // Removing the pending message first makes rapid selections collapse into one callback for
        // the latest page; both calls must use the same message code.
        handler.removeMessages(4297);
        Message message = handler.obtainMessage(4297);
        message.arg1 = i;
        handler.sendMessageDelayed(message, pager.getCurrentScrollDuration());
    }
}
