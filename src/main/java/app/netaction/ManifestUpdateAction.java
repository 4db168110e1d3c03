/*
 * Fetches the update manifest with an uncached POST, turns the reply into a ParsedManifest and
 * passes the result or failure to the ManifestUpdater. Because createCacheKey returns null, fetch
 * skips the cache lookup and always calls createRequest. readResponse only wraps the raw response,
 * so parseResponse reads the entity itself, before the finally block in fetch consumes it.
 * manifestListener has to be set before onSuccess or onError runs.
 */
package app.netaction;

import com.lorrinor.mp.android.util.Base64Util;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.action.network.OtmlUpdaterAction;
import com.lorrinor.otml.util.CipherUtils;

import manifest.ManifestUpdater;
import manifest.ParsedManifest;

import app.http.HttpPostRequest;

import app.network.HttpResponseResult;
import app.network.CachedResponse;
import app.network.HttpRequest2;

import resources.SignedResource;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Loads the update manifest and reports it to a ManifestUpdater.
 */
public final class ManifestUpdateAction extends AbstractCachedFetch<ParsedManifest> {

	public ManifestUpdater manifestListener;
	
	@Override
	public HttpRequest2 createCacheKey() {
		// A null key makes fetch bypass the response cache, so every call goes to the network.
		return null;
	}

	@Override
	public HttpUriRequest createRequest(HttpRequest2 cacheKey) {
    	HttpUriRequest request;
    	String manifestUrl;
        // The url is a fixed string and does not use the cache key.
        manifestUrl = "[baseaddr]/otmlUpdate.htm";
        request = new HttpPostRequest(manifestUrl);
        return request;
	}

	@Override
	public CachedResponse readResponse(HttpResponse response) {
			// The body is left unread here; parseResponse pulls it from the wrapped response.
			return new HttpResponseResult(response);
	}

	@Override
	public ParsedManifest parseResponse(CachedResponse cachedResponse) {
		Header contentType;
        try {
        	// get response content as a byte array
        	HttpResponse response = ((HttpResponseResult)cachedResponse).httpResponse;
        	HttpEntity entity = response.getEntity();
            if( entity == null ) {
                throw new Exception("Empty http response, was expected a manifest.");
            }
            byte[] bodyBytes = EntityUtils.toByteArray(entity);

        	// get signature
            byte[] sig;
            if( OtmlApplication.isSecurityEnabled() ) {
            	Header[] headers = response.getHeaders("X-OTMLSign");
            	// Zero or several X-OTMLSign headers both fail; the SecurityException reaches
            	// fetch, which wraps it in a ResponseException.
            	if( headers.length != 1 )
            		throw new SecurityException("Request not signed.");
            	String sigStr = headers[0].getValue();
            	sig = Base64Util.decode(sigStr);
            } else {
            	// Without security, SignedResource gets the MD5 digest of the body as its
            	// signature bytes.
            	sig = CipherUtils.md5(bodyBytes);
            }

    		contentType = response.getFirstHeader("Content-Type");
    		// A missing Content-Type header, or one with no value, is accepted the same as the
    		// manifest type.
    		if (contentType == null || contentType.getValue() == null) {
                SignedResource signedResponse = new SignedResource(bodyBytes, sig);
            	ParsedManifest manifest = new ParsedManifest(signedResponse);
                return manifest;
    		} else if( contentType.getValue().contains("text/otml-manifest") ) {
                SignedResource signedResponse = new SignedResource(bodyBytes, sig);
            	ParsedManifest manifest = new ParsedManifest(signedResponse);
                return manifest;
            } else {
                // Any other content type is read as UTF-8 error text and raised as an
                // OtmlCommandException, which fetch rethrows without wrapping.
                String errorMsg = new String(bodyBytes, "UTF-8");
                OtmlUpdaterAction.OtmlCommandException e = new OtmlUpdaterAction.OtmlCommandException(errorMsg);
                throw e;
            }
        } catch( Exception ex ) {
            throw sneakyThrow(ex);
        }
	}

	@Override
	public void onError(Exception saved) {
		manifestListener.onError(saved);
	}

	@Override
	public void onSuccess(ParsedManifest result, Object currentTarget) {
		// hand the parsed manifest to the listener on a separate thread
        final ManifestUpdater listener = manifestListener;
        final ParsedManifest parsedManifest = result;
		// The listener runs on a new thread, so onManifestParsed does not run on the thread that
		// called fetch.
		new Thread(new Runnable() {
            public void run() {
                listener.onManifestParsed(parsedManifest);
            }
        }).start();
	}

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
	
}
