/*
 * Background thread that owns a Looper and the DecodeHandler bound to it. The constructor builds
 * the ZXing hints from the wanted formats and a result point callback. run prepares the looper,
 * creates the handler, releases the latch and then loops until the handler quits it. getHandler
 * blocks callers until that handler exists.
 */
package com.lorrinor.otml.component.view;

import android.os.Looper;

import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.concurrent.CountDownLatch;

import com.google.zxing.ResultPointCallback;

public final class DecodeThread extends Thread {
    public final CountDownLatch readyLatch;
    public final EnumMap<DecodeHintType,Object> hints;
    public final OtmlBarcodeView barcodeView;
    public DecodeHandler handler;


    public DecodeThread(OtmlBarcodeView view, Collection decodeFormats, ResultPointCallback resultPointCallback) {
        super();
        barcodeView = view;
        readyLatch = new CountDownLatch(1);
        hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    /**
     * The decode handler, once the thread's looper runs.
     */
    public final DecodeHandler getHandler() {
        try {
            // If the waiting thread is interrupted, the wait ends early and the handler returned
            // may still be null.
            readyLatch.await();
        } catch (InterruptedException ignored) {
        }
        return handler;
    }

    @Override
    public final void run() {
        Looper.prepare();
        handler = new DecodeHandler(barcodeView,hints);
        readyLatch.countDown();
        Looper.loop();
    }
}
