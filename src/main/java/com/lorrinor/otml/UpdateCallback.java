/*
 * Follows a content update run for an OtmlActivity and can open a dialog at start and toast the
 * given message when an update is found. It fires the component's "no_update" or
 * "on_update_will_apply" trigger and calls the owner's restartApp on completion if an update was
 * found. On failure it either posts the server's response back or shows an error text.
 */
package com.lorrinor.otml;

import android.app.Dialog;
import android.widget.Toast;

import app.netaction.JsonServerAction;
import com.lorrinor.otml.action.network.OtmlUpdaterAction;
import com.lorrinor.otml.component.OtmlComponent3;

import org.json.JSONObject;

public final class UpdateCallback extends manifest.ManifestUpdateListener {
	public final NavigationManager owner;
	public final OtmlActivity activity;
	public final OtmlComponent3 component;
	public final boolean showErrors, showDialog;
	public final String message;
	public boolean updated;
	public Dialog progressDialog;

	public UpdateCallback(NavigationManager owner, OtmlActivity activity, boolean showErrors, OtmlComponent3 component,
	               boolean showDialog, String message) {
		super(false);

		this.owner = owner;
		this.activity = activity;
		this.showErrors = showErrors;
		this.component = component;
		this.showDialog = showDialog;
		this.message = message;
	}

	@Override
	public void onStart() {
		// Reset here so that a reused callback restarts only when this run reports an update.
		updated = false;

		if (showDialog)
			progressDialog = androidx.activity.h0_2.j0(activity, null, null, false, null);
	}

	@Override
	public void onUpdateAvailable() {
		updated = true;

		if (message != null)
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNoUpdate() {
		// Dismiss failures are swallowed so the trigger below still fires.
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ignored) {
			}
		}

		if (component != null)
			component.executeTrigger(activity.getInflater(), "no_update");
	}

	@Override
	public void onComplete() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ignored) {
			}
		}

		OtmlActivity l_instance = activity;

		if (component != null)
			component.executeTrigger(l_instance.getInflater(), "on_update_will_apply");

		// Only a run that reached onUpdateAvailable restarts the app.
		if (updated) {
			owner.restartApp(l_instance);
		}
	}

	@Override
	public void onError(Exception e) {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ignored) {
			}
		}

		OtmlActivity o = activity;

		// Command exceptions never show the showErrors message, and one with a null response does
		// nothing.
		if (e instanceof OtmlUpdaterAction.OtmlCommandException) {
			String l_response = ((OtmlUpdaterAction.OtmlCommandException)e).getResponse();

			if (l_response != null) {
				try {
					// Invalid JSON and send failures land in the same catch and are both reported
					// as network errors.
					JsonServerAction.sendPostAction("updater_response", o, new JSONObject(l_response));
				} catch (Exception ex) {
					OtmlApplication.processNetworkError(o, ex);
				}
			}
		} else if (showErrors) {
			String l_error;

			// No connection picks the network-unavailable text and otherwise the content-update
			// error. Each comes from the inflater's resolveCurrentLocation when localization V2 is
			// enabled, or else from configuration.
			if (!OtmlApplication.isConnnectionAvailable()) {
				l_error = OtmlApplication.isLocalizationV2Enabled() ? o.getInflater().resolveCurrentLocation("error_networkUnavailable") :
				                                                      (String)
				          OtmlApplication.getConfigurationValue("noInternetConnectionErrorMessage");
			} else {
				l_error = OtmlApplication.isLocalizationV2Enabled() ? o.getInflater().resolveCurrentLocation("error_contentUpdate") :
				                                                      (String)
				          OtmlApplication.getConfigurationValue("contentUpdaterError");
			}

			o.showError(l_error);
		}
	}
}
