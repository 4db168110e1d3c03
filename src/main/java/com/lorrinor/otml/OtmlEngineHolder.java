/*
 * Holds one shared ImageLoader, created on first class use from a token service, a
 * BitmapDiskCache(1) and the application context.
 */
package com.lorrinor.otml;

import app.image.ImageLoader;
import app.map.BitmapDiskCache;
import token.MobileTokenService;

public final class OtmlEngineHolder {
	
	public final static ImageLoader engine = new ImageLoader(new MobileTokenService(), new BitmapDiskCache(1),
            OtmlApplication.getContext());
}
