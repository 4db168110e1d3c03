/*
 * Builds the upload request for one batch of trace data. The payload JSON is encrypted under a
 * freshly drawn key and IV, and both of those are passed through the request's cipher. All three
 * values go, Base64-encoded, into a JSON body that is posted as a form field along with device
 * identity headers. readResponse wraps the HTTP response, and parseResponse reads its entity as
 * text. Checked exceptions raised while building or reading are rethrown unchecked through
 * sneakyThrow.
 */
package app.trace;

import android.util.Base64;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.DeviceId;

import token.MobileTokenService;

import app.http.AppConstants;
import app.netaction.AbstractCachedFetch;

import app.network.CachedResponse;
import app.network.HttpRequest2;
import app.network.HttpResponseResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTraceRequest extends AbstractCachedFetch {

	public final String url;

	public BaseTraceRequest(String url) {
		// The URL is resolved once here and reused by every request this object builds.
		this.url = AppConstants.resolveUrl(url);
	}

	@Override
	public final HttpUriRequest createRequest(HttpRequest2 httpRequest) {
		byte[] keyBytes;
		byte[] ivBytes;
		byte[] chiperBytes;
		byte[] keyEncrypted;
		byte[] ivEncrypted;
		try {
			// Each call draws its own 32-byte key and 16-byte IV, so the posted body differs even
			// when the payload is the same.
			keyBytes = CipherUtils.randomBytes(32);
			ivBytes = CipherUtils.randomBytes(16);
			// The cast means this object must be an EncryptedTraceRequest; its payload JSON is
			// turned into text, then bytes, before encryption.
			chiperBytes = CipherUtils.encrypt(
					MobileTokenService.toBytes(
							((EncryptedTraceRequest) this).payload.toString()),
					keyBytes,
					ivBytes
			);
			// Only the key and IV go through the request's cipher; the payload itself is encrypted
			// with them.
			keyEncrypted = ((EncryptedTraceRequest) this).cipher.encrypt(keyBytes);
			ivEncrypted = ((EncryptedTraceRequest) this).cipher.encrypt(ivBytes);

			JSONObject json = new JSONObject();
			// Flag 2 is Base64.NO_WRAP, so each encoded value is a single unbroken line inside the
			// JSON.
			json.put(
					"payload",
					Base64.encodeToString(chiperBytes, 2)
			);
			json.put(
					"aK",
					Base64.encodeToString(keyEncrypted, 2)
			);
			json.put("aI", Base64.encodeToString(ivEncrypted, 2));

			String body = json.toString();

			HttpPost request = new HttpPost(this.url);
			request.addHeader("otml-trace-header", "true");

			DeviceId manager = OtmlApplication.getApplication().getUniqueIdManager();
			// Calling getClass throws NullPointerException right here if the application returned
			// no ID manager.
			manager.getClass();

			// The four identity headers carry, in order, the Android ID hash, a token from
			// getOrCreateToken, a stored preference value and the session ID.
			request.addHeader("X-OTML-ID-LVL-0", DeviceId.getAndroidIdHash());
			request.addHeader("X-OTML-ID-LVL-1", manager.getOrCreateToken());
			request.addHeader("X-OTML-ID-LVL-2", manager.getPreferenceValue());
			request.addHeader("X-OTML-ID-LVL-3", manager.getSessionId());

			ArrayList params = new ArrayList(1);
			params.add(new BasicNameValuePair("request", body));
			// The whole JSON body travels as one form field named request, URL-encoded as UTF-8.
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			return request;
		} catch (GeneralSecurityException e) {
			throw sneakyThrow(e);
		} catch (JSONException e) {
			throw sneakyThrow(e);
		} catch (UnsupportedEncodingException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public final HttpRequest2 createCacheKey() {
		return null;
	}

	@Override
	public final Object parseResponse(CachedResponse cachedResponse) {
		try {
			// Reads the full response entity into a string; an IOException is rethrown unchecked.
			return EntityUtils.toString(
					((HttpResponseResult) cachedResponse).httpResponse.getEntity());
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public final CachedResponse readResponse(HttpResponse httpResponse) {
		return new HttpResponseResult(httpResponse);
	}

	@Override
	public final void onError(Exception exception) {
	}

	@Override
	public final void onSuccess(Object o, Object par) {
		String response = (String) o;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the checked exception escapes unchanged; the
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}

}
