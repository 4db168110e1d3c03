// Stand-in for the review library's ReviewManager implementation, working over the e_2 store
// connection; b() is requestReviewFlow, and the review flow runs in the store that the
// connection has (none on this host unless a test gives one).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.model.ReviewErrorCode;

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
        if (e_2.store != null) {
            return e_2.store.launchReviewFlow(activity, reviewInfo);
        }
        return Tasks.forException(new ReviewException(ReviewErrorCode.PLAY_STORE_NOT_FOUND));
    }
}
