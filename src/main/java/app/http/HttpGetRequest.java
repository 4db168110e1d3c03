package app.http;

import org.apache.http.client.methods.HttpGet;

/**
 * A GET to an app address; placeholders such as [baseaddr] are resolved first.
 */
public final class HttpGetRequest extends HttpGet {

    public HttpGetRequest(String url) {
        // The URL is resolved once, here at construction.
        super(AppConstants.resolveUrl(url));
    }
}
