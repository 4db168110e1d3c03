package androidx.biometric;

import androidx.work.OneTimeWorkRequest;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import work.WorkRequest;

/**
 * Builds a one-time work request: the worker class, an initial delay (m) and the tag set (c).
 */
public final class WorkRequestBuilder {

    public final Class a;
    /**
     * Zero unless m is called, so the work may start right away.
     */
    public long b;
    public final HashSet c = new HashSet();

    public WorkRequestBuilder(Class workerClass) {
        this.a = workerClass;
    }

    public WorkRequestBuilder m(long delayMillis) {
        b = delayMillis;
        return this;
    }

    public WorkRequest h() {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(a);
        builder.setInitialDelay(b, TimeUnit.MILLISECONDS);
        for (Object tag : c) {
            // Every tag must be a String; any other type fails the cast when h runs.
            builder.addTag((String) tag);
        }
        return new WorkRequest(builder.build());
    }
}
