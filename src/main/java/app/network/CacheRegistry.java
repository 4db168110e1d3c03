/*
 * Creates the app-wide response cache once, at class load: a CacheHolder whose target is a
 * ResponseCache sized to a quarter of the memory class.
 */
package app.network;

import android.app.ActivityManager;

import app.map.overlay.CacheHolder;

import com.lorrinor.otml.OtmlApplication;

public final class CacheRegistry {
    public static final CacheHolder memoryCache;

    static {
        CacheHolder holder = new CacheHolder();
        ActivityManager manager = (ActivityManager)OtmlApplication.getContext().getSystemService("activity");
        int memoryClass = manager.getMemoryClass();
        // Memory class is in megabytes. For example, 64 gives 64 * 1048576 / 4 = 16777216 units,
        // which ResponseCache counts as characters.
        holder.target = new ResponseCache(memoryClass * 1048576 / 4);
        memoryCache = holder;
    }
}
