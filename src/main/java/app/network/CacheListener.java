package app.network;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * A store that answers by key and keeps what is put in it, such as downloaded resources.
 */
public interface CacheListener {
    Object get(Object key);

    /**
     * put may fail on storage or security errors, while get declares no checked failure.
     */
    void put(Object key, Object value) throws IOException, GeneralSecurityException;
}
