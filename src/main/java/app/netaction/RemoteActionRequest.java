/*
 * Sends a JSON server action as GET or POST and keys it in the response cache by method, url and
 * parameters. httpMethod, actionUrl and requestParams must be set before fetch, because
 * createCacheKey reads them and createRequest builds the request only from the resulting key.
 */
package app.netaction;

import android.os.Bundle;

import com.lorrinor.otml.OtmlActivity;

import app.http.HttpGetRequest;
import app.http.HttpPostRequest;

import app.network.HttpRequest2;

import java.io.IOException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Remote data request sent as GET or POST to the action url,
 * with the request parameters as form data for POST.
 */
public final class RemoteActionRequest extends JsonServerAction {

	public String httpMethod;
	public String actionUrl;
    public Bundle requestParams;

    public RemoteActionRequest(OtmlActivity activity) {
		super(activity);
	}

	@Override
	public HttpRequest2 createCacheKey() {
		return new HttpRequest2(httpMethod, actionUrl, requestParams);
	}

	@Override
	public HttpUriRequest createRequest(HttpRequest2 cacheKey) {
		String httpType = cacheKey.method;
		String url = cacheKey.url;
		HttpUriRequest request;
		// Only the exact lowercase strings "post" and "get" match; "POST" reaches the
		// IllegalArgumentException below.
		if( httpType.equals("post") ) {
			UrlEncodedFormEntity formEntity;
			try {
				// Body parameters are form-encoded as UTF-8, and an IOException is rethrown
				// unchecked and unwrapped.
				formEntity = new UrlEncodedFormEntity(cacheKey.bodyParameters, "UTF-8");
				EntityUtils.toString(formEntity);
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
	        HttpPostRequest postReq = new HttpPostRequest(url);
            postReq.setEntity(formEntity);
            request = postReq;
		} else if( cacheKey.method.equals("get") ) {
			request = new HttpGetRequest(url);
		} else {
			throw new IllegalArgumentException("Unknown type for remote action: "+actionUrl);
		}
		return request;
	}

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

}
