/*
 * Response interceptor that swaps a gzip-encoded response entity for one that inflates the body as
 * it is read. It reads the "otml-trace-header" context attribute, which TraceRequestInterceptor
 * sets on the same HttpContext when a request carries that header, so it relies on that
 * interceptor having run earlier in the exchange. That flag picks the TRACE or NETWORK log aspect,
 * which decides whether the response headers are iterated.
 */
package app.http;

import com.lorrinor.mp.android.util.log.Log.Aspect;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import logging.LogGate;

public final class GzipResponseInterceptor implements HttpResponseInterceptor {

    @Override
    public final void process(HttpResponse response, HttpContext context) throws IOException {
        Object otmlTraceHeader = context.getAttribute("otml-trace-header");
        boolean enabled = otmlTraceHeader != null;
        HttpEntity entity = response.getEntity();
        boolean aBoolean;
        // Traced exchanges follow the TRACE aspect and untraced ones NETWORK; for example, a
        // traced exchange with only NETWORK enabled gives false.
        if (enabled && LogGate.isEnabled(Aspect.TRACE)) {
            aBoolean = true;
        } else if (!enabled && LogGate.isEnabled(Aspect.NETWORK)) {
            aBoolean = true;
        } else {
            aBoolean = false;
        }
        if (aBoolean) {
            Header[] allHeaders = response.getAllHeaders();
            for (Header header : allHeaders) {

            }
        }
        if (entity == null) {
            return;
        }
        // Inflate any responses compressed with gzip
        final Header encoding = entity.getContentEncoding();
        if (encoding != null) {
            for (HeaderElement element : encoding.getElements()) {
                if (element.getName().equalsIgnoreCase("gzip")) {
                    // The whole compressed body is buffered into memory first, which consumes the
                    // original entity before it is replaced.
                    byte[] bytes = EntityUtils.toByteArray(response.getEntity());
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    GZIPInputStream gis = new GZIPInputStream(bais);
                    // Length -1 marks the inflated size as unknown, since only the compressed size
                    // was known; the original Content-Type is carried over to the new entity.
                    InputStreamEntity httpEntity = new InputStreamEntity(gis, -1);
                    httpEntity.setContentType(response.getEntity().getContentType());
                    response.setEntity(httpEntity);
                    // Stop at the first gzip element so the body is inflated only once.
                    return;
                }
            }
        }
    }
}
