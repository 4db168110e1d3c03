/*
 * Fetches a resource URL with an HTTP GET through the shared client and wraps the body and a
 * signature in a SignedResource. With security enabled, the signature must come from exactly one
 * X-OTMLSign header, Base64-decoded. Otherwise the content's MD5 fills the signature slot. Any
 * status other than 200 throws an IOException that carries the reason phrase.
 */
package resources;

import androidx.biometric.e0_2;

import app.http.HttpGetRequest;
import app.http.SharedHttpClient;

import com.lorrinor.mp.android.resourceDownloader.ResourceRequest;
import com.lorrinor.mp.android.util.Base64Util;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.util.CipherUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpResourceLoader extends e0_2 {

    public final SignedResource download(ResourceRequest queuedResourceRequest) throws IOException {
        HttpEntity httpEntity = null;
        HttpGet httpGet = null;
        final String url = queuedResourceRequest.identifier.url;
        SignedResource signedResource;

        try {
            httpGet = new HttpGetRequest(url);
            HttpResponse response = ((DefaultHttpClient) SharedHttpClient.getInstance()).execute(httpGet);
            httpEntity = response.getEntity();

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The whole body is read into memory before the signature is taken.
                byte[] content = EntityUtils.toByteArray(httpEntity);
                byte[] signature;
                if (OtmlApplication.isSecurityEnabled()) {
                    Header[] otmlHeaders = response.getHeaders("X-OTMLSign");
                    // Both zero and several X-OTMLSign headers throw SecurityException, so a
                    // signature is never picked from an ambiguous response.
                    if (otmlHeaders.length == 1) {
                        String base64text = otmlHeaders[0].getValue();
                        signature = Base64Util.decode(base64text);
                    } else {
                        throw new SecurityException();
                    }
                } else {
                    signature = CipherUtils.md5(content);
                }
                signedResource = new SignedResource(content, signature);
            } else {
                throw new IOException(response.getStatusLine().getReasonPhrase());
            }
        } catch (Exception ex) {
            // On any failure the request is aborted before the original exception is rethrown.
            // Errors from abort are swallowed so they cannot replace that exception.
            if (httpGet != null) {
                try {
                    httpGet.abort();
                } catch (Exception ignored) {
                }
            }
            throw ex;
        } finally {
            // The entity is consumed on success and failure alike, which releases the connection;
            // errors here are ignored so they don't hide the result or the original exception.
            if (httpEntity != null) {
                try {
                    httpEntity.consumeContent();
                } catch (Exception ignored) {
                }
            }
        }
        return signedResource;
    }

    public HttpResourceLoader() {
        super(0);
    }
}
