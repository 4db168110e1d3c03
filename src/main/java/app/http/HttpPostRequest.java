package app.http;

import org.apache.http.client.methods.HttpPost;

/**
 * A POST to an app address; placeholders such as [baseaddr] are resolved first.
 */
public final class HttpPostRequest extends HttpPost {

    public HttpPostRequest(String url) {
        // The URL is resolved once, here at construction.
        super(AppConstants.resolveUrl(url));
    }
}
