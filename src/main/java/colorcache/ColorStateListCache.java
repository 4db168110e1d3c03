package colorcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorStateListCache
{

    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * A cache used to store {@link android.content.res.ColorStateList}s
     */
    public static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> cache = new WeakHashMap<>(0);
    
    public static void addToCache(Context context, int resId, ColorStateList value) 
    {
        // Every cache access holds cacheLock, because neither WeakHashMap nor SparseArray is
        // thread-safe.
        synchronized (cacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = cache.get(context);
            if (entries == null) {
                entries = new SparseArray<ColorStateListCacheEntry>();
                cache.put(context, entries);
            }
            // The configuration at insertion is stored; a later lookup under a different
            // configuration discards the entry.
            entries.append(resId, new ColorStateListCacheEntry(value,
                    context.getResources().getConfiguration()));
        }
    }

    public static final Object cacheLock;

    static
    {
        cacheLock = new Object();
    }

    public static ColorStateList loadColorStateList(Context context, int resId) 
    {
        // From API 23 on the platform resolves the list, so the cache serves only older versions.
        if (Build.VERSION.SDK_INT >= 23) 
        {
            return context.getColorStateList(resId);
        }
        final ColorStateList tintList = getCachedTintList(context, resId);
        if (tintList != null) 
        {
            return tintList;
        }

        // If we reach here then the ColorStateList isn't cached, we need to really inflate it

        ColorStateList csl = null;

        // One TypedValue per thread is reused instead of allocating one on every call.
        TypedValue tv = typedValueCache.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }
        // Passing true follows resource references through to the final value.
        context.getResources().getValue(resId, tv, true);
        // Plain color values skip XML inflation and fall through to ContextColors below.
        if (tv.type < TypedValue.TYPE_FIRST_COLOR_INT
                || tv.type > TypedValue.TYPE_LAST_COLOR_INT) 
        {
            // The resource isn't a color state so may be a color state list XML file, attempt to
            // inflate it
            final Resources resources = context.getResources();
            final XmlResourceParser parser = resources.getXml(resId);
            // Any inflation failure leaves csl null, so the uncached fallback is used.
            try {
                csl = ColorStateListInflaterCompat.createFromXml(resources, parser, context.getTheme());
            } catch (Exception e) {
            }
        }

        if (csl != null) // If we parsed a ColorStateList, add it to the cache
        {
            addToCache(context, resId, csl);
            return csl;
        }

        return ContextCompat.getColorStateList(context, resId); // Otherwise, default to the non-cached ColorStateList
    }

    public static Drawable getDrawable(Context c, int resId)
    {
        return ResourceManagerInternal.get().getDrawable(c, resId);
    }

    /**
     * Returns null when the context has no entries, the id is absent, or the stored configuration
     * differs; the stale entry is removed in that last case.
     */
    private static ColorStateList getCachedTintList(Context context, int resId)
    {
        synchronized (cacheLock) {
            final SparseArray<ColorStateListCacheEntry> entries = cache.get(context);
            if (entries == null || entries.size() <= 0) {
                return null;
            }
            final ColorStateListCacheEntry entry = entries.get(resId);
            if (entry == null) 
            {
                return null;
            } else if (entry.configuration.equals(context.getResources().getConfiguration())) 
            {
                return entry.value;
            } 
            else
            {
                // Configuration doesn't match. We'll remove the entry for now. When we store a new
                // value below it will replace this one.
                entries.remove(resId);
            }
        }

        return null;
    }

    /**
     * A cached list and the configuration it was loaded under.
     */
    public static final class ColorStateListCacheEntry
    {
        public final ColorStateList value;
        public final android.content.res.Configuration configuration;

        public ColorStateListCacheEntry(ColorStateList value, android.content.res.Configuration configuration)
        {
            this.value = value;
            this.configuration = configuration;
        }
    }
}
