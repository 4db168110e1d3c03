/*
 * Cache of Drawable values keyed by any object, built with a bound of 10.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import cache.BoundedCache;

public final class zak extends BoundedCache<Object, Drawable> {

    public zak() {
        super(10);
    }
}
