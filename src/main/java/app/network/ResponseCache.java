/*
 * LRU cache from HttpRequest2 to a pair of a string and a CachedResponse. Its capacity is measured
 * in characters rather than entry counts.
 */
package app.network;

import com.lorrinor.otml.util.Pair;

import android.util.LruCache;

public final class ResponseCache extends LruCache<HttpRequest2, Pair<String, CachedResponse>> {
    public ResponseCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final int sizeOf(HttpRequest2 key, Pair<String, CachedResponse> value) {
        Pair<String, CachedResponse> entry = value;
        if (entry != null) {
            String text = entry.first;
            int textLength;
            if (text != null) {
                textLength = text.length();
            } else {
                textLength = 0;
            }

            CachedResponse response = entry.second;
            int bodyLength = 0;
            if (response != null) {
                bodyLength = response.getBodyLength();
            }

            return textLength + bodyLength;
        } else {
            return 0;
        }
    }
}
