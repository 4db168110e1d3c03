/*
 * Base for encrypted mobile-token requests that share one session lock across all instances.
 * createCacheKey blocks until no other request holds the lock, then takes it. createRequest
 * encrypts the subclass payload under a fresh random key and IV, encrypts both with the server
 * public key, and posts the result. parseResponse hands the response text, with that same key and
 * IV, to the subclass. onSuccess and onError clear the key material, release the lock and forward
 * to the subclass callbacks.
 */
package app.token.request;

import android.content.Context;
import android.util.Base64;
import android.webkit.WebView;


import com.jalrevel.mobiletoken.network.response.MtResponse;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.jalrevel.mobiletoken.util.MtGenericException;
import com.jalrevel.mobiletoken.util.MtSyncNeededException;
import com.jalrevel.mobiletoken.util.MtWrongPinException;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.util.CipherUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.AppConstants;
import app.network.HttpRequest2;
import app.network.CachedResponse;
import app.network.HttpResponseResult;
import app.netaction.AbstractCachedFetch;
import ralleria.ConfigHolder;
import ralleria.CryptoKeys;
import app.crypto.CryptoUtils;
import app.mobiletoken.event.SessionLock;
import app.mobiletoken.event.SessionLockHolder;
import token.MobileTokenService;
import text.StringUtils;

public abstract class MtRequest<T extends MtResponse> extends AbstractCachedFetch {

    public final String endpointPath;

    /**
     * Set in createRequest and kept until onSuccess or onError, so that createResponse can decrypt
     * with the same values; null outside that span.
     */
    public byte[] sessionKey;
    public byte[] sessionIv;

    public MtRequest(String endpointPath) {
        this.endpointPath = endpointPath;
    }

    /**
     * Takes the shared lock instead of building a key, and always returns null. Only onSuccess and
     * onError clear the lock, so a request that reaches neither leaves every later request waiting
     * here.
     */
    @Override
    public final HttpRequest2 createCacheKey() {
        // Marks the shared session as busy until the request finishes
        final SessionLock sessionLock = SessionLockHolder.INSTANCE;
        synchronized (sessionLock) {
            boolean interrupted = false;
            // Loops because wait can return while the lock is still held, for example when
            // notifyAll wakes several waiters and another one takes the lock first.
            while (sessionLock.locked) {
                try {
                    sessionLock.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            sessionLock.locked = true;
            // An interrupt does not abandon the wait; the interrupt flag is set again once the
            // lock is taken, so callers can still see it.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    @Override
    public final HttpUriRequest createRequest(HttpRequest2 cacheKey) {
        final String postBody;

        try {
            final String json = this.buildPayload().toString();
            final byte[] plainBytes = MobileTokenService.toBytes(json);

            sessionKey = new byte[32]; // 32 bytes (256 bits) AES session key.
            CryptoUtils.random.nextBytes(sessionKey);

            sessionIv = new byte[16]; // 16 bytes (128 bits) IV.
            CryptoUtils.random.nextBytes(sessionIv);

            final byte[] encodedBytes = CipherUtils.encrypt(plainBytes, sessionKey, sessionIv);

            final CryptoKeys cryptoKeys = ConfigHolder.cryptoKeys;

            final String base64EncodedPayload = Base64.encodeToString(encodedBytes, Base64.NO_WRAP);
            // Key and IV are each encrypted separately, with a public key rebuilt from the
            // configured modulus and exponent on every call.
            final byte[] encodedKey = CryptoUtils.encrypt(sessionKey, CryptoUtils.createPublicKey(cryptoKeys.serverPublicKeyModulus, cryptoKeys.serverPublicKeyExponent));
            final byte[] encodedIv = CryptoUtils.encrypt(sessionIv, CryptoUtils.createPublicKey(cryptoKeys.serverPublicKeyModulus, cryptoKeys.serverPublicKeyExponent));

            final String base64EncodedKey = Base64.encodeToString(encodedKey, Base64.NO_WRAP);
            final String base64EncodedIv = Base64.encodeToString(encodedIv, Base64.NO_WRAP);

            final JSONObject encryptedRequest = new JSONObject();
            encryptedRequest.put("payload", base64EncodedPayload);
            encryptedRequest.put("aK", base64EncodedKey);
            encryptedRequest.put("aI", base64EncodedIv);
            // The signature covers the plain JSON, not the encrypted payload. The base version
            // returns null, so the sign field is added only when a subclass supplies a non-empty
            // value.
            final String sign = signPayload(json);
            if (StringUtils.isNotEmpty(sign)) {
                encryptedRequest.put("sign", sign);
            }
            postBody = encryptedRequest.toString();

            // The base URL and endpointPath are joined with a single "/" after "/" is trimmed from
            // the end of the base and the start of the path, so endpointPath works with or without
            // a leading slash.
            final String urlPath = StringUtils.trimEnd(OtmlApplication.getEndpointBaseURL(), "/") + "/" + StringUtils.trimStart(endpointPath, "/");

            final HttpPost httpPost = new HttpPost(urlPath);

            final Context context = OtmlApplication.getContext();
            final String httpAgent = System.getProperty("http.agent");
            // The WebView default user agent is used only when the http.agent system property is
            // unset.
            final String userAgent = httpAgent == null ? new WebView(context).getSettings().getUserAgentString() : httpAgent;
            httpPost.addHeader("User-Agent", userAgent);
            httpPost.addHeader("X-APPID", AppConstants.appId);
            httpPost.addHeader("X-DEVICE", MobileTokenService.deviceFingerprint());
            httpPost.addHeader("X-MT-PLATFORM", "android");
            httpPost.addHeader("X-MT-CLUSTER", AppConstants.cluster);

            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            // The encrypted JSON is sent as the single form field "request", URL-encoded as UTF-8.
            nameValuePairs.add(new BasicNameValuePair("request", postBody));

            final HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);

            httpPost.setEntity(httpEntity);

            return httpPost;
        } catch (Throwable t) {
            // Rethrows the original exception, checked or not, without wrapping it, even though
            // the method declares none.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final CachedResponse readResponse(HttpResponse httpResponse) {
        return new HttpResponseResult(httpResponse);
    }

    @Override
    public final Object parseResponse(CachedResponse response) {
        final String responseText;
        try {
            // The cast holds because readResponse always wraps the response in HttpResponseResult.
            HttpResponse httpResponse = ((HttpResponseResult) response).httpResponse;
            responseText = EntityUtils.toString(httpResponse.getEntity());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

        return createResponse(responseText, sessionKey, sessionIv);
    }

    @Override
    public final void onError(Exception exception) {
        // The key and IV are dropped first; then the lock is freed and all waiters are woken so
        // one of them can proceed. notifyFailure runs only after the lock is free.
        sessionKey = null;
        sessionIv = null;
        final SessionLock sessionLock = SessionLockHolder.INSTANCE;
        synchronized (sessionLock) {
            if (sessionLock.locked) {
                sessionLock.locked = false;
                sessionLock.notifyAll();
            }
        }
        notifyFailure(exception);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSuccess(Object result, Object cacheKey) throws MtBrokenException {
        final MtResponse response = (MtResponse) result;
        sessionKey = null;
        sessionIv = null;
        final SessionLock sessionLock = SessionLockHolder.INSTANCE;
        synchronized (sessionLock) {
            if (sessionLock.locked) {
                sessionLock.locked = false;
                sessionLock.notifyAll();
            }
        }
        // The unchecked cast to T relies on the result being the value parseResponse got from the
        // subclass's createResponse.
        notifySuccess((T) response);
    }

    public abstract JSONObject buildPayload() throws MtBrokenException, MtGenericException, MtSyncNeededException, MtWrongPinException, JSONException;

    public abstract T createResponse(String responseText, byte[] sessionKey, byte[] sessionIv);

    public abstract void notifySuccess(T response) throws MtBrokenException;

    public abstract void notifyFailure(Exception exception);

    /**
     * Subclasses that need a signature override this; a null or empty return leaves the request
     * unsigned.
     */
    public String signPayload(String json) throws MtBrokenException {
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
