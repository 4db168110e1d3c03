/*
 * Resolves action parameters from a fixed table of (srcId, flagForSrc) pairs, checked in order so
 * that the first match wins. The same srcId can name different entries depending on the flag, as
 * "auth_type" does under "customer_auth" and "get_password". Most entries return a pair with a
 * null value, two return an empty string, and the two "nfc" entries query the device's NFC
 * adapter. A pair that matches nothing yields null rather than a NameValuePair, so callers can
 * tell an unknown parameter from one resolved to null.
 */
package app.action;

import android.nfc.NfcAdapter;

import androidx.biometric.StateStore;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.util.NameValuePair;

import app.action2.ActionParameter;
import app.action2.ParameterResolver;

public final class StateParamResolver implements ParameterResolver {
	
	@Override
	public final NameValuePair resolve(OtmlActivity activity, ActionParameter parameter) {
		
		// Both fields are dereferenced on the parameter side, so a null srcId or flagForSrc throws
		// NullPointerException.
		if (parameter.srcId.equals("token") && parameter.flagForSrc.equals("token")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("cell1key") && parameter.flagForSrc.equals("key_cell")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("cell2key") && parameter.flagForSrc.equals("key_cell")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("chebanca_error_code") && parameter.flagForSrc.equals("code")) {
			StateStore.getInstance();
			// This entry and the next resolve to an empty string instead of null.
			return new NameValuePair(parameter.name, "");
		
		} else if (parameter.srcId.equals("chebanca_error_message") && parameter.flagForSrc.equals("message")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, "");
		
		} else if (parameter.srcId.equals("auth_type") && parameter.flagForSrc.equals("customer_auth")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);

		} else if (parameter.srcId.equals("auth_status") && parameter.flagForSrc.equals("customer_auth")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("level") && parameter.flagForSrc.equals("customer_auth")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("auth_type") && parameter.flagForSrc.equals("get_password")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("auth_status") && parameter.flagForSrc.equals("get_password")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);

		} else if (parameter.srcId.equals("get_password_cell1") && parameter.flagForSrc.equals("get_password")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("get_password_cell2") && parameter.flagForSrc.equals("get_password")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("level") && parameter.flagForSrc.equals("get_password")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("ticket") && parameter.flagForSrc.equals("get_password")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("codice") && parameter.flagForSrc.equals("get_password")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("valore") && parameter.flagForSrc.equals("get_password")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("token") && parameter.flagForSrc.equals("check_password")) {
			StateStore.getInstance();
			return new NameValuePair(parameter.name, null);
		
		} else if (parameter.srcId.equals("nfc") && parameter.flagForSrc.equals("has_hardware")) {
			
			// has_hardware depends only on whether a default adapter exists, so it reports "true"
			// even when NFC is switched off.
			if (NfcAdapter.getDefaultAdapter(activity) != null) {
				return new NameValuePair(parameter.name, "true");
				
			} else {
				return new NameValuePair(parameter.name, "false");
			}
			
		} else if (parameter.srcId.equals("nfc") && parameter.flagForSrc.equals("is_enabled")) {
			
			// is_enabled reports the adapter's current state as "true" or "false", and "false"
			// when the device has no adapter, so a missing and a disabled adapter look the same to
			// callers.
			NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
			
			if (adapter != null) {
				return new NameValuePair(parameter.name, String.valueOf(adapter.isEnabled()));
				
			} else {
				return new NameValuePair(parameter.name, "false");
			}
		}
		
		
		// Reached for every pair not listed above, including known srcIds with another flag, such
		// as "token" with "key_cell".
		return null;
	}
}
