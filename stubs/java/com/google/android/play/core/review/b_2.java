// Stand-in for the review library's ReviewManager implementation, working over the e_2 store
// connection; b() is requestReviewFlow.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class b_2 implements ReviewManager {
    public final e_2 service;

    public b_2(e_2 service) {
        this.service = service;
    }

    public Task<ReviewInfo> b() {
        return service.a();
    }

    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        return b();
    }

    @Override
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forResult(null);
    }
}
