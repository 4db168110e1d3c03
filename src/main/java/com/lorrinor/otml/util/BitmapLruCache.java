/*
 * In-memory LRU cache of bitmaps keyed by image model, where each entry is weighed by its bitmap's
 * byte count rather than counted as one.
 */
package com.lorrinor.otml.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

import app.map.BitmapDiskCache;
import app.image.ImageModel;

public final class BitmapLruCache extends LruCache<Object, Object> {

	public final BitmapDiskCache diskCache;

	/**
	 * The cache size is in <b>bytes</b> (1 MB), not in elements.
	 */
	public BitmapLruCache(BitmapDiskCache diskCache) {
        super(1048576);
        this.diskCache = diskCache;
	}
	
	@SuppressLint("NewApi")
    @Override
	public final int sizeOf(Object key, Object value) {
        ImageModel imageMapModel = (ImageModel)key;
        Bitmap bitmap = (Bitmap)value;
        // A 100x100 ARGB_8888 bitmap weighs 40000 bytes, so about 26 of them fit before the least
        // recently used is evicted.
        return bitmap.getByteCount();
	}

}
