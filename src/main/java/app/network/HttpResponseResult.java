/*
 * CachedResponse that wraps a raw HttpResponse and reports a body length of 0, so it adds nothing
 * to the ResponseCache size.
 */
package app.network;

import org.apache.http.HttpResponse;

public final class HttpResponseResult extends CachedResponse {
    public final HttpResponse httpResponse;

    @Override
    public int getBodyLength() {
        return 0;
    }

    public HttpResponseResult(HttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }
}
