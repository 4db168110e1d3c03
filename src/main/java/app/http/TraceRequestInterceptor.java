/*
 * Request interceptor that asks for gzip responses and turns an "otml-trace-header" request header
 * into a context attribute for GzipResponseInterceptor, removing the header so it is not sent.
 * That flag chooses the TRACE or NETWORK log aspect. When the chosen aspect is enabled, a
 * url-encoded form body is read into a String and put back as a StringEntity, so the request still
 * has a body after the read.
 */
package app.http;

import com.lorrinor.mp.android.util.log.Log.Aspect;

import java.io.IOException;

import logging.LogGate;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.EntityEnclosingRequestWrapper;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public final class TraceRequestInterceptor implements HttpRequestInterceptor {

    @Override
    public final void process(HttpRequest request, HttpContext context) throws IOException {
        // An Accept-Encoding set by the caller is left untouched, so gzip is requested only by
        // default.
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }
        boolean enabled = false;
        Header otmlTraceHeader = request.getFirstHeader("otml-trace-header");
        if (otmlTraceHeader != null) {
            // Only the header's presence counts; its value is ignored.
            context.setAttribute("otml-trace-header", Boolean.TRUE);
            request.removeHeader(otmlTraceHeader);
            enabled = true;
        }
        boolean aBoolean;
        // Same gating as on the response side: TRACE for traced requests, NETWORK for all others.
        if (enabled && LogGate.isEnabled(Aspect.TRACE)) {
            aBoolean = true;
        } else if (!enabled && LogGate.isEnabled(Aspect.NETWORK)) {
            aBoolean = true;
        } else {
            aBoolean = false;
        }

        if (aBoolean) {
            if (request instanceof RequestWrapper) {
                HttpRequest original = ((RequestWrapper) request).getOriginal();
                if (original instanceof HttpGet) {
                    HttpGet httpGet = (HttpGet) original;
                } else if (original instanceof HttpPost) {
                    HttpPost httpPost = (HttpPost) original;
                }
            }
            // Find the last Content-Type header and whether it is a url-encoded form
            String contentType = null;
            boolean isFormEncoded = false;
            Header[] allHeaders = request.getAllHeaders();
            // Each match overwrites the previous one, so with two Content-Type headers the later
            // one decides.
            for (Header header : allHeaders) {
                String name = header.getName();
                if (name.equalsIgnoreCase("Content-Type")) {
                    contentType = header.getValue();
                    // Only an exact value matches; "application/x-www-form-urlencoded;
                    // charset=UTF-8", for example, leaves isFormEncoded false.
                    isFormEncoded = contentType.equalsIgnoreCase("application/x-www-form-urlencoded");
                }
            }
            if (request instanceof EntityEnclosingRequestWrapper && isFormEncoded) {
                EntityEnclosingRequestWrapper requestWrapper = (EntityEnclosingRequestWrapper) request;
                HttpEntity entity = requestWrapper.getEntity();
                // Reading a streamed entity consumes it, so the same text is wrapped in a new
                // StringEntity that can be sent afterwards.
                String POSTText = EntityUtils.toString(entity);
                entity = new StringEntity(POSTText);
                // The new StringEntity has its own text/plain content type, so the form
                // Content-Type found above is set on the request again.
                requestWrapper.setEntity(entity);
                //补一个contentType
                requestWrapper.setHeader("Content-Type", contentType);
            }
        }
    }

}
