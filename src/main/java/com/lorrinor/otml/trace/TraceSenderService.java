/*
 * Runs a trace send on the service's worker thread and blocks until the latch is released or five
 * minutes pass, so queued intents are handled one after another.
 */
package com.lorrinor.otml.trace;

import android.app.IntentService;
import android.content.Intent;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.view.DualRunnable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Service to process Trace.
 */
public class TraceSenderService extends IntentService {

    public TraceSenderService() {
        super(TraceSenderService.class.getSimpleName());
        // If the process dies before onHandleIntent returns, the intent is delivered again, so the
        // send is retried.
        setIntentRedelivery(true);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        final CountDownLatch latch = new CountDownLatch(1);
        OtmlApplication.getTraceManager().sendTraces(new DualRunnable(latch, 1));
        try {
            latch.await(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // ignore
        }
    }
}
