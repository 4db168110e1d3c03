/*
 * Shows a web page's JavaScript alerts as native dialog fragments on an OtmlActivity, and reports
 * each console message back to the WebView as handled.
 */
package com.lorrinor.otml;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorrinor.mp.android.view.AlertDialogFragment;

public final class ConsoleAndAlertChromeClient extends WebChromeClient {

    public final OtmlActivity activity;

    public ConsoleAndAlertChromeClient(final OtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        // Confirming first lets the page's alert() call return at once; the dialog shown below
        // does not block the script.
        result.confirm();
        final OtmlActivity activity = this.activity;
        activity.setPopupTransactionPending(true);
        final AlertDialogFragment alert = AlertDialogFragment.newInstance("Javascript popup", message, false);
        alert.show(activity.getSupportFragmentManager(), "js_popup");
        // Returning true tells the WebView this client handled the alert, so it shows no dialog of
        // its own.
        return true;
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage cmsg) {
        String.format("OtmlActivity %s - %s (%s:%d)", this.activity.toString(), cmsg.message(), cmsg.sourceId(),
                Integer.valueOf(cmsg.lineNumber()));
        return true;
    }
}
