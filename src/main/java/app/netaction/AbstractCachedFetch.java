package app.netaction;

import app.http.SharedHttpClient;

import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.action.network.OtmlAbstractNetworkAction;
import com.lorrinor.otml.action.network.OtmlUpdaterAction;
import com.lorrinor.otml.util.Pair;

import app.network.CacheRegistry;
import app.network.CachedResponse;
import app.network.HttpRequest2;
import app.network.ResponseCache;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

import java.io.IOException;

/**
 * Performs a network request, served from the response cache when possible, and parses the response.
 * Sub classes must implement methods for constructing the request, extracting the response data,
 * parsing it and handling the result.
 */
public abstract class AbstractCachedFetch<T> {

	public HttpRequest2 cacheKey;
	public CachedResponse cachedResponse;

	/**
	 * Returns the parsed result; onSuccess and onError are never called here. A cached response
	 * skips the network and goes straight to parseResponse. Every failure ends in a thrown
	 * exception, never a null return.
	 */
	public T fetch() {
		HttpUriRequest request = null;
        HttpResponse response = null;
		HttpEntity entity = null;
		Exception saved = null;
		String httpStatus = null;
		cacheKey = createCacheKey();
		cachedResponse = null;
        // A null key disables the cache lookup, and a session id of exactly "true" opts the
        // request out of reading the cache.
        String cwsSessionId = cacheKey == null ? null : cacheKey.getSkipCacheValue();
		if ( OtmlApplication.isNetworkCachingEnabled() && cacheKey != null && ! "true".equals(cwsSessionId) ) {
	    	// look up a cached response unless the request opts out with "true"
			Pair<String, CachedResponse> cached = ((ResponseCache) CacheRegistry.memoryCache.target).get(cacheKey);
			cachedResponse = cached == null ? null : cached.second;
		}
		try {
			if( cachedResponse == null ) {
				request = createRequest(cacheKey);
				// The cast assumes the shared client is a DefaultHttpClient; any other client type
				// fails with ClassCastException.
				response = ((DefaultHttpClient) SharedHttpClient.getInstance()).execute(request);
				StatusLine statusLine = response.getStatusLine();
				HttpResponseException statusCodeException = null;
				entity = response.getEntity();
				if ( statusLine.getStatusCode() != HttpStatus.SC_OK ) {
					statusCodeException = new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
					httpStatus = Integer.toString(statusLine.getStatusCode());
				}
				// The body is read before a non-200 status is thrown, so the ResponseException can
				// still carry the server's reply text.
				cachedResponse = readResponse(response);
				if( statusCodeException != null )
					throw statusCodeException;
			}
			T parsed = parseResponse(cachedResponse);
			return parsed;
		} catch (Exception ex) {
			saved = ex;
            // Aborting releases the connection when the request failed partway; errors from abort
            // are ignored so the original exception is kept.
            if( request != null ) {
                try { request.abort(); } catch( Exception abortEx ) { }
            }
		} finally {
            // The entity is always consumed so the shared client's connection goes back to its
            // pool, even after an error.
            if( entity != null ) {
            	try {
            		entity.consumeContent();
            	} catch (Exception ioe) { }
            }
        }
		
		// fetch failed: action and command errors are rethrown as they are,
		// any other error is wrapped together with the server reply and the HTTP status
		if( saved instanceof OtmlAbstractNetworkAction.ActionException
				|| saved instanceof OtmlUpdaterAction.OtmlCommandException ) {
			// Rethrown unchanged so callers can catch these types directly without unwrapping a
			// ResponseException.
			throw sneakyThrow(saved);
		}
		// On a cache hit that fails to parse, the cached content is attached; httpStatus stays
		// null unless a non-200 reply arrived.
		boolean cached = cachedResponse != null;
		throw sneakyThrow(new OtmlAbstractNetworkAction.ResponseException(saved, cached ? cachedResponse.body : null, httpStatus));
	}

    // Build the cache key for the request.
    public abstract HttpRequest2 createCacheKey();

    // Prepare a request object.
    public abstract HttpUriRequest createRequest(HttpRequest2 cacheKey) throws IOException;

    // Extract data from newly received response.
    public abstract CachedResponse readResponse(HttpResponse response);

    // Convert raw response from cache to a parsed object.
    public abstract T parseResponse(CachedResponse cachedResponse) throws JSONException;

    // Handle a successful fetch.
    public abstract void onSuccess(T result, Object currentTarget) throws MtBrokenException, JSONException;

    // Called in case of error.
    public abstract void onError(Exception saved);

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The unchecked cast is erased, so checked exceptions pass through a method that declares
        // none.
        throw (E) thrown;
    }

}
