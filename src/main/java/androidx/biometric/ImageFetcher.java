package androidx.biometric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.image.BitmapScaler;

import fetch.ImageRequest;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the bitmap of an image request, scaled to the request's size and mode; null when it can't
 * be loaded.
 */
public abstract class ImageFetcher {

	public final Object diskCache;

	public ImageFetcher(Object diskCache) {
		this.diskCache = diskCache;
	}

	/**
	 * Called twice per fetch, once for bounds and once for pixels, so each call must return a
	 * fresh stream from the start.
	 */
	public abstract InputStream open(ImageRequest request) throws IOException;

	public Bitmap fetch(ImageRequest request) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = open(request);
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				in.close();
			}
			// Decodes at the largest power-of-two reduction that still covers the target size.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// A zero or negative target size keeps full resolution. For example, 4000x3000 down to
			// 900x600 gives inSampleSize 4 (1000x750), since 8 would give 500 wide.
			while (request.width > 0 && request.height > 0
					&& bounds.outWidth / (options.inSampleSize * 2) >= request.width
					&& bounds.outHeight / (options.inSampleSize * 2) >= request.height) {
				options.inSampleSize *= 2;
			}
			in = open(request);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			return BitmapScaler.scaleBitmap(bitmap, request.width, request.height, request.mode);
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

}
