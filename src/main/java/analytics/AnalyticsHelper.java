package analytics;

import java.util.HashMap;

/**
 * Values describing the app and the device (build numbers, density cluster, device ids) that go
 * with analytics reports, kept in one process-wide store.
 */
public final class AnalyticsHelper {

    public static final class Store extends HashMap<String, String> {
        /**
         * addValue calls are serialized with each other, but the inherited HashMap methods, reads
         * included, take no lock.
         */
        public synchronized void addValue(String key, String value) {
            put(key, value);
        }
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AnalyticsHelper instance = new AnalyticsHelper();

    public final Store store = new Store();

    public static AnalyticsHelper getInstance() {
        return instance;
    }
}
