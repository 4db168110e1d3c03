package app.http;

import android.os.Bundle;

import com.lorrinor.otml.util.BundleConvertible;
import com.lorrinor.otml.util.PersistentCookieStore;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;

/**
 * The one HTTP client of the app: cookies kept across requests and saved with the activity state,
 * gzip asked for and inflated, short keep-alive. NavigationManager.clearState drops it and a new one
 * is made on next use.
 */
public final class SharedHttpClient extends DefaultHttpClient implements BundleConvertible {
    public static SharedHttpClient instance;

    public SharedHttpClient() {
        // Pooled, so the manifest request and the parallel resource downloads each get a connection.
        super(newConnectionManager());
        setCookieStore(new PersistentCookieStore());
        addRequestInterceptor(new TraceRequestInterceptor());
        addResponseInterceptor(new GzipResponseInterceptor());
        setKeepAliveStrategy(new KeepAliveDurationStrategy());
        // 30 s to connect and 60 s of read inactivity before a request fails.
        HttpConnectionParams.setConnectionTimeout(getParams(), 30000);
        HttpConnectionParams.setSoTimeout(getParams(), 60000);
    }

    private static PoolingClientConnectionManager newConnectionManager() {
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
        // At most four connections per route.
        manager.setDefaultMaxPerRoute(4);
        return manager;
    }

    /**
     * Synchronized, so concurrent first calls make only one client.
     */
    public static synchronized SharedHttpClient getInstance() {
        if (instance == null) {
            instance = new SharedHttpClient();
        }
        return instance;
    }

    /**
     * Puts back the cookies saved by toBundle.
     */
    public final void restoreState(Bundle bundle) {
        // Replaces the whole cookie store instead of merging into the current one.
        setCookieStore(new PersistentCookieStore(bundle));
    }

    @Override
    public final Bundle toBundle() {
        // The cast holds while the store is the one set by the constructor or by restoreState.
        return ((PersistentCookieStore) getCookieStore()).toBundle();
    }
}
