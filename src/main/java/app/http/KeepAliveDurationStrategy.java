/*
 * Keep-alive strategy that uses the timeout found by the default strategy, and otherwise keeps the
 * connection for 5000 ms when the response has a "Connection: keep-alive" header.
 */
package app.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public final class KeepAliveDurationStrategy extends DefaultConnectionKeepAliveStrategy {

    @Override
    public final long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        long timeout = super.getKeepAliveDuration(response, context);
        // Zero or negative means the default strategy found no timeout; without a keep-alive
        // directive that value is returned unchanged.
        if (timeout <= 0) {
            // keep alive for 5 seconds only
            Header connection = response.getFirstHeader(HTTP.CONN_DIRECTIVE);
            if (connection != null && HTTP.CONN_KEEP_ALIVE.equalsIgnoreCase(connection.getValue())) {
                timeout = 5000;
            }
        }
        return timeout;
    }

}
