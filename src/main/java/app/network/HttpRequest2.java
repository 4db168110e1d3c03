/*
 * Builds a normalized GET or POST request from a method name, URL and Bundle, and serves as the
 * key type of ResponseCache. Bundle entries keyed otml_skip_cache, otml_prefetch or
 * otml_skip_loading, or prefixed otml_no_cached_param_, are kept apart as transient parameters.
 * The remaining entries become name-value pairs, which GET encodes into the URL and POST keeps as
 * body parameters. equals and hashCode use only url, method and body parameters, so requests that
 * differ only in transient parameters match the same cache entry.
 */
package app.network;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import app.common.ListDataObserver;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Http请求
 */
public final class HttpRequest2 {
    public final ArrayList bodyParameters;
    public final String method;
    public final ArrayList transientParameters;
    public final String url;

    /**
     * method must be exactly "get" or "post", case-sensitive. Any other value throws
     * IllegalArgumentException, and a null method throws NullPointerException at the first equals
     * check.
     */
    public HttpRequest2(String method, String url, Bundle bundle) {
        this.method = method;
        ArrayList arrayList = new ArrayList();
        this.transientParameters = new ArrayList();
        for (String key : bundle.keySet()) {
            // getString returns null for values that are not strings, so such pairs carry a null
            // value.
            String string = bundle.getString(key);
            if (!"otml_skip_cache".equals(key) && !"otml_prefetch".equals(key) && !"otml_skip_loading".equals(key) && !key.startsWith("otml_no_cached_param_")) {
                arrayList.add(new BasicNameValuePair(key, string));
            } else {
                this.transientParameters.add(new BasicNameValuePair(key, string));
            }
        }
        if (method.equals("get")) {
            // Form encoding turns the pairs a=1 and b="x y" into a=1&b=x+y. An empty parameter
            // list gives an empty string, so nothing is appended to the URL.
            String format = URLEncodedUtils.format(arrayList, "UTF-8");
            StringBuilder builder = ListDataObserver.toStringBuilder(url);
            if (!TextUtils.isEmpty(format)) {
                // Only a non-empty query is combined with "?" before being appended to the URL.
                format = androidx.coordinatorlayout.widget.Concat.of("?", format);
            }
            this.url = builder.append(format).toString();
            this.bodyParameters = null;
        } else if (method.equals("post")) {
            this.url = url;
            this.bodyParameters = arrayList;
        } else {
            throw new IllegalArgumentException("Unknown type for remote action: ".concat(method));
        }
    }

    /**
     * 获取跳过缓存值
     *
     * @return {@link String }
     */
    public final String getSkipCacheValue() {
        // Returns the value of the first otml_skip_cache pair, or null if the bundle had none.
        if (this.transientParameters != null) {
            for (NameValuePair pair : (ArrayList<NameValuePair>) this.transientParameters) {
                if ("otml_skip_cache".equals(pair.getName())) {
                    return pair.getValue();
                }
            }
            return null;
        }
        return null;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || HttpRequest2.class != obj.getClass()) {
            return false;
        }
        HttpRequest2 other = (HttpRequest2) obj;
        String otherUrl = other.url;
        String otherMethod = other.method;
        ArrayList arrayList = other.bodyParameters;
        if (this.bodyParameters == null) {
            if (arrayList != null) {
                return false;
            }
        } else if (!this.bodyParameters.equals(arrayList)) {
            return false;
        }
        if (this.method == null) {
            if (otherMethod != null) {
                return false;
            }
        } else if (!this.method.equals(otherMethod)) {
            return false;
        }
        return this.url == null ? otherUrl == null : this.url.equals(otherUrl);
    }

    public final int hashCode() {
        int bodyHash = this.bodyParameters == null ? 0 : this.bodyParameters.hashCode();
        int i = (bodyHash + 31) * 31;
        int methodHash = this.method == null ? 0 : this.method.hashCode();
        return ((methodHash + i) * 31) + (this.url != null ? this.url.hashCode() : 0);
    }

    public final String toString() {
        return "Request [url=" + this.url + ", method=" + this.method + ", bodyParameters=" + this.bodyParameters + ", transientParameters=" + this.transientParameters + "]";
    }
}
