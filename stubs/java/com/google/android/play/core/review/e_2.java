// Stand-in for the Play Store's in-app review service connection: there is no store on this
// host, so every review request is answered as "Play Store not found" and nothing is sent, unless
// a test's own call gives it a store (the review library's FakeReviewManager) that offers a review.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.model.ReviewErrorCode;

public final class e_2 {
    /** The store that answers review requests; none unless a test sets one. */
    public static ReviewManager store;

    public final Context context;

    public e_2(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> a() {
        if (store != null) {
            return store.requestReviewFlow();
        }
        return Tasks.forException(new ReviewException(ReviewErrorCode.PLAY_STORE_NOT_FOUND));
    }
}
