/*
 * Response holder whose identity is its body string. Equality and hash depend only on body, two
 * null bodies count as equal, and getBodyLength feeds ResponseCache sizing.
 */
package app.network;

import androidx.activity.h0_2;

/**
 * 缓存响应
 */
public class CachedResponse {
    public String body;

    public int getBodyLength() {
        // A null body counts as length 0, so such entries add nothing to the cache size.
        return this.body != null ? this.body.length() : 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CachedResponse cachedResponse = (CachedResponse) obj;
        if (this.body == null) {
            if (cachedResponse.body != null) {
                return false;
            }
        } else if (!this.body.equals(cachedResponse.body)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 31 + (this.body == null ? 0 : this.body.hashCode());
    }

    public final String toString() {
        return "Response [body=" + h0_2.f(this.body) + "]";
    }
}
