/*
 * Handler bound to the looper of the thread that constructs it, which advances the drawer's
 * animation: a message whose what is 1000 runs one doAnimation step, and any other code is
 * ignored.
 */
package com.lorrinor.mp.android.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 侧边抽屉的处理器
 */
@SuppressLint("HandlerLeak")
public final class SlidingDrawerHandler extends Handler {

    public final MPSlidingDrawer drawer;

    public SlidingDrawerHandler(MPSlidingDrawer drawer) {
        super();
        this.drawer = drawer;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                MPSlidingDrawer.doAnimation(this.drawer);
                break;
        }
    }
}
