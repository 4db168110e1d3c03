/*
 * Pausable handler whose messages each carry a Runnable in obj; processing a message runs it, so
 * an obj that is not a Runnable throws ClassCastException.
 */
package com.lorrinor.otml.component.view;

import android.os.Looper;
import android.os.Message;

import com.lorrinor.mp.android.util.PausableHandler;

public final class RunnableMessageHandler extends PausableHandler {
    public RunnableMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void processMessage(Message msg) {
        Runnable runnable = (Runnable) msg.obj;
        runnable.run();
        return;
    }
}
