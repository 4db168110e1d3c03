/*
 * WebView callbacks for an OtmlActivity. Each finished page resumes the activity's jsHandler. In
 * debug mode a load error is shown in an alert dialog that names the activity, error code,
 * description and failing URL; outside debug mode errors are ignored.
 */
package com.lorrinor.otml;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrinor.mp.android.view.AlertDialogFragment;

public final class OtmlWebViewClient extends WebViewClient {

    public final OtmlActivity activity;

    public OtmlWebViewClient(OtmlActivity otmlActivity) {
        this.activity = otmlActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        this.activity.jsHandler.resume();
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String errorDescription, String failingUrl) {
        if (OtmlApplication.isDebugMode()) {
            OtmlActivity activity = this.activity;
            String log = String.format("OtmlActivity: %s; errorCode: %d; description: %s; failingUrl: %s", activity.toString(), Integer.valueOf(errorCode), errorDescription, failingUrl);
            activity.setPopupTransactionPending(true);
            // The tag embeds the log's hash, so dialogs for different errors get different tags,
            // while an identical error produces the same tag again.
            AlertDialogFragment.newInstance("1 onReceivedError", log, false).show(activity.getSupportFragmentManager(), "js_popup" + log.hashCode());
        }
    }
}
