package app.netaction;

import android.os.Bundle;
import android.text.TextUtils;

import app.action2.OtmlAction;
import app.map.DataSources;
import app.map.XmlPage;
import app.trace.TraceEvent;

import com.lorrinor.mp.android.util.Base64Util;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.action.network.OtmlAbstractNetworkAction;
import com.lorrinor.otml.util.Pair;

import app.network.CacheRegistry;
import app.network.CachedResponse;
import app.network.HttpRequest2;
import app.network.ResponseCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import resources.SignedResource;

/**
 * AbstractCachedFetch that retrieves a JSON response from the server, verifies its
 * signature when security is enabled and opens the response as a new page.
 */
public abstract class JsonServerAction extends AbstractCachedFetch<JSONObject> {

	/**
	 * Held weakly so a pending fetch does not keep a finished activity alive; get() may return
	 * null afterward.
	 */
	public final WeakReference<OtmlActivity> activityRef;
	public String cacheId;
	public String actionName;
	
	// Create object.
	public JsonServerAction(OtmlActivity activity) {
		this.activityRef = new WeakReference<OtmlActivity>(activity);
	}

	/** 
	 * Opens the response json object as a new page and records a trace of the post action.
	 */
	public static void sendPostAction(String actionName, final OtmlActivity activity, final JSONObject json) throws JSONException {
		OtmlApplication.isDebugMode();

		// "datasources", "params" and "target" are required and throw JSONException if missing,
		// while "xml" and "pre_execute_actions" default to "".
		String datasourcesString = json.getString("datasources");
		JSONObject paramObj = json.getJSONObject("params");
		String targetUrl = json.getString("target");
		String xml = json.optString("xml");
		String preExecActions = json.optString("pre_execute_actions");
		
		final DataSources datasources = new DataSources(datasourcesString);
		// An empty "xml" value means no inline page, so null is passed on to navigation.
		XmlPage xmlPage = xml.length() == 0 ? null : new XmlPage(xml);

		Bundle params = new Bundle();
		if( paramObj != null ) {
			for (Iterator<String> i = paramObj.keys(); i.hasNext(); ) {
			    String key = i.next();
			    // Each value is stored as a string; nested objects are stored as their JSON text.
			    String value = paramObj.optString(key, "");
			    params.putString(key, value);
			}
		}
		
		List<OtmlAction> preExecuteActions = OtmlAction.parseAll(preExecActions);
		
		// trace this post action
		TraceEvent trace = OtmlApplication.getActionTracer().startTrace(actionName, targetUrl, "server_response", "post", params);

		NavigationManager.instance.navigate(activity, "post", targetUrl, params,
				xmlPage, datasources, preExecuteActions, trace);

		// The trace is recorded only after navigate returns; if navigate throws, no trace is
		// added.
		OtmlApplication.getTraceManager().addTrace(trace);
	}

	// Parse loaded response.
	@Override
	public JSONObject parseResponse(CachedResponse cachedResponse) throws JSONException {
			return new JSONObject(cachedResponse.body);
	}

	// Extract data from newly received response.
	@Override
	public CachedResponse readResponse(HttpResponse response) {
		try {
			HttpEntity entity = response.getEntity();
			// With no entity, the signature is checked over zero bytes and cached.content is left
			// unset.
			byte[] bodyBytes = new byte[0];
			CachedResponse cached = new CachedResponse();
			String content = "";
			if (entity != null) {
				bodyBytes = EntityUtils.toByteArray(entity);
				content = new String(bodyBytes, "UTF-8");
				cached.body = content;
			}
			// verify signature on the response
			if( OtmlApplication.isSecurityEnabled() ) {
				try {
					Header[] headers = response.getHeaders("X-OTMLSign");
					// Exactly one signature header is required; both a missing header and
					// duplicate headers are rejected.
					if( headers.length != 1 ) {
						throw new SecurityException("Response from backend server not signed.");
					}
					String sigStr = headers[0].getValue();
					byte[] sig = Base64Util.decode(sigStr);
					SignedResource signedResponse = new SignedResource(bodyBytes, sig);
					signedResponse.ensureVerified();
					return cached;
				} catch( Exception ex ) {
					// Any verification failure, including the missing header, is turned into a
					// ResponseException that carries the body text.
					OtmlAbstractNetworkAction.ResponseException e = new OtmlAbstractNetworkAction.ResponseException(ex, content);
					throw sneakyThrow(e);
				}
			} else {
				return cached;
			}
		} catch (IOException ioe) {
			throw sneakyThrow(ioe);
		} 
	}

	// Called in case of error.
	@Override
	public void onError(Exception saved) {
		OtmlApplication.processNetworkError(activityRef.get(), saved);
	}

	// Handle a successful fetch.
	@Override
	public void onSuccess(JSONObject json, Object currentTarget) throws JSONException {
		handleJsonResponse(json);
	}

	/**
	 * Caches the response when caching is enabled and it carries a cache id,
	 * then opens it as a new page.
	 * Can be overridden to process different type of JSONObject responses.
	 */
	public void handleJsonResponse(JSONObject json) throws JSONException {
		String currentTarget = actionName;
		
		if( OtmlApplication.isNetworkCachingEnabled() ) {
			// Caching happens only when the server includes a non-empty "otml_cache_id" in the
			// reply.
			String cacheIdString = json.optString("otml_cache_id", null);
			cacheId = cacheIdString;

			if( OtmlApplication.isNetworkCachingEnabled() && !TextUtils.isEmpty(cacheId) ) {
				populateCache(cacheId);
			}
		}
		
		sendPostAction(currentTarget, activityRef.get(), json);
	}

	/**
	 * Cache the response if the caching is enabled and the response
	 * contains a cacheId.
	 */
	protected void populateCache(String cacheIdStr) {
		if( OtmlApplication.isNetworkCachingEnabled() && ! TextUtils.isEmpty(cacheIdStr) ) {
			// Reads the key and response left by the last fetch, so this must run after fetch on
			// the same object.
			HttpRequest2 key = cacheKey;
			CachedResponse response = cachedResponse;
			ResponseCache cache = (ResponseCache) CacheRegistry.memoryCache.target;
			// Locking the shared cache makes the get-then-put step atomic, so two fetches for one
			// key cannot both insert an entry.
			synchronized (cache) {
				Pair<String, CachedResponse> entry = cache.get(key);
				if( entry == null ) {
					Pair<String, CachedResponse> newEntry = new Pair<>(0);
					newEntry.first = cacheIdStr;
					newEntry.second = response;
					cache.put(key, newEntry);
				} else {
					// An existing entry is updated in place rather than replaced.
					entry.first = cacheIdStr;
					entry.second = response;
				}
				// debug mode: walk the cached entries
				if( OtmlApplication.isDebugMode() ) {
					for (Map.Entry<HttpRequest2, Pair<String, CachedResponse>> cachedEntry : cache.snapshot().entrySet()) {
						HttpRequest2 cachedKey = cachedEntry.getKey();
						Pair<String, CachedResponse> value = cachedEntry.getValue();
						if( value != null && value.second != null ) {
							CachedResponse cachedValue = value.second;
						}
					}
				}
			}
		}
	}

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
