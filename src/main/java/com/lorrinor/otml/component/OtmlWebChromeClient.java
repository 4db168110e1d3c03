/*
 * Routes a hosted web view's console messages and JavaScript alerts into dialogs on the host's
 * activity. Each message is shown in an AlertDialogFragment after the activity is marked as having
 * a pending popup, with a long Toast as the fallback if showing the dialog throws. Both callbacks
 * return true, so the WebView does not handle them itself.
 */
package com.lorrinor.otml.component;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.lorrinor.mp.android.view.AlertDialogFragment;

public final class OtmlWebChromeClient extends WebChromeClient {

	public final WebComponent host;

	public OtmlWebChromeClient(final WebComponent host) {
		this.host = host;
	}

	@Override
	public final boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
		String message = String.format("OtmlActivity %s - %s (%s:%d)",
				this.host.getOtmlActivity(), consoleMessage.message(),				
				consoleMessage.sourceId(), consoleMessage.lineNumber());
		
		try {
			this.host.getOtmlActivity().setPopupTransactionPending(true);
			AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance("2 onConsoleMessage", message, false);
			// The tag includes the message hash, so identical messages share the same tag.
			dialogFragment.show(this.host.getOtmlActivity().getSupportFragmentManager(), "js_popup"+message.hashCode());
		} catch (Exception ex) {
			Toast.makeText(this.host.getOtmlActivity(), message, Toast.LENGTH_LONG).show();
		}

		return true;
	}
	
	/**
	 * Tells the client to display a JavaScript alert dialog.    
	 */
	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// The alert is confirmed at once, so the page's script resumes without waiting for the
		// dialog.
		result.confirm();

		try {
			this.host.getOtmlActivity().setPopupTransactionPending(true);
			AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance("Javascript popup", message, false);
			dialogFragment.show(this.host.getOtmlActivity().getSupportFragmentManager(), "js_popup"+message.hashCode());
		} catch (Exception ex) {
			Toast.makeText(this.host.getOtmlActivity(), message, Toast.LENGTH_LONG).show();
		}

		return true;
	}
}
