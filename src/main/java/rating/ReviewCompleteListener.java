package rating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.review.ReviewErrors;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.lorrinor.otml.OtmlEventHub;

/**
 * Ends the review request: a granted ReviewInfo launches the review flow, a refusal logs
 * show_rating_popup_did_fail with the error name and opens the action's fallback URL, when it
 * gives one.
 */
public final class ReviewCompleteListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager reviewManager;
    public final Activity activity;
    public final String fallbackUrl;

    public ReviewCompleteListener(ReviewManager reviewManager, Activity activity, String fallbackUrl) {
        this.reviewManager = reviewManager;
        this.activity = activity;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // Returns right away, so a granted request never opens the fallback URL.
            reviewManager.launchReviewFlow(activity, task.getResult());
            return;
        }
        Exception error = task.getException();
        Object detail = error;
        if (error instanceof ReviewException) {
            // An error code missing from namesByCode maps to null and is logged as "null".
            detail = ReviewErrors.namesByCode.get(((ReviewException) error).getErrorCode());
        }
        // String.valueOf keeps a null detail from throwing; other exceptions log their toString.
        OtmlEventHub.registry.logEvent("show_rating_popup_did_fail", String.valueOf(detail));
        // Without a fallback URL, a failed request only logs the event.
        if (fallbackUrl != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
        }
    }
}
