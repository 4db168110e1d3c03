/*
 * Holds a challenge and its OTP. The activity constructor builds a challenge from a random UUID,
 * the constant 1 and the current Unix time, then asks the mobile token service for an OTP over it.
 * Each token exception fires a matching activity trigger and yields "-". The ContextHolder
 * constructor instead fills the fields from the context's resources and assets.
 */
package app.mobiletoken;

import android.content.Context;

import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.jalrevel.mobiletoken.util.MtGenericException;
import com.jalrevel.mobiletoken.util.MtSyncNeededException;
import com.jalrevel.mobiletoken.util.MtWrongPinException;
import com.lorrinor.otml.OtmlActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

import app.storage.ContextHolder;
import platform.ResourceLookup;
import ralleria.MobileTokenRequest;
import token.MobileTokenService;

public final class SignSession {
	public final String challenge;
	public final String otp;

	/**
	 * If the string resource is found, challenge holds its text and otp a fixed label. Otherwise,
	 * if the asset opens, challenge is null and otp holds another fixed label. In every other case
	 * both fields are null.
	 */
	public SignSession(ContextHolder deviceInfoProvider) {
		Context context = (Context) deviceInfoProvider.context;
		int unityVersionId = ResourceLookup.findIdentifier(context, "com.google.firebase.crashlytics.unity_version", "string");
		if (unityVersionId != 0) {
			challenge = context.getResources().getString(unityVersionId);
			otp = "Unity";
		} else {
			if (context.getAssets() != null) {
				InputStream stream = null;
				try {
					// The asset is opened only to test that it exists and is closed at once; an
					// IOException means it is absent.
					stream = context.getAssets().open("flutter_assets/NOTICES.Z");
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					challenge = null;
					otp = null;
					return;
				}

				challenge = null;
				otp = "Flutter";
				return;
			}

			challenge = null;
			otp = null;
			return;
		}
	}

	public SignSession(OtmlActivity activity) {
		String signId = UUID.randomUUID().toString();
		// Whole seconds since the epoch, so a challenge reads "<uuid>|1|<seconds>".
		long timestamp = System.currentTimeMillis() / 1000;

		challenge = String.format(
				Locale.US,
				"%s|%d|%d",
				signId,
				1,
				timestamp
		);

		MobileTokenRequest request = new MobileTokenRequest(null, challenge, null, 24);

		String generated;
		try {
			// The generated OTP is taken from the result's field c, cast to String.
			generated = (String) MobileTokenService.execute(request).c;
		} catch (MtSyncNeededException e) {
			activity.manageTrigger("generation_failed_need_deep_sync");
			generated = "-";
		} catch (MtBrokenException e) {
			activity.manageTrigger("generation_failed_mobile_token_broken");
			generated = "-";
		} catch (MtWrongPinException e) {
			activity.manageTrigger("generation_failed_wrong_pin");
			generated = "-";
		} catch (MtGenericException e) {
			activity.manageTrigger("generation_failed_generic");
			generated = "-";
		}
		// After any of the four token exceptions, the OTP is "-" and the matching trigger has
		// fired on the activity; other exceptions propagate.
		otp = generated;
	}
}
