/*
 * Runnable that shuts down the connection manager of a shared HTTP client, treating the client as
 * a DefaultHttpClient; any exception raised while doing so is swallowed.
 */
package app.http;

import org.apache.http.impl.client.DefaultHttpClient;

public final class ConnectionShutdownTask implements Runnable {

    public final SharedHttpClient client;

    public ConnectionShutdownTask(SharedHttpClient client) {
        this.client = client;
    }


    @Override
    public final void run() {
        try {
            ((DefaultHttpClient) client).getConnectionManager().shutdown();
        } catch (Exception ignored) {
        }
    }
}
