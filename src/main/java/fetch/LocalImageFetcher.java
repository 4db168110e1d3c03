package fetch;

import android.content.Context;
import android.net.Uri;

import androidx.biometric.ImageFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads images by uri: content, file and android.resource through the content resolver, http(s)
 * directly.
 */
public final class LocalImageFetcher extends ImageFetcher {

	public Context context;

	public LocalImageFetcher(Object diskCache) {
		super(diskCache);
	}

	@Override
	public InputStream open(ImageRequest request) throws IOException {
		Uri uri = Uri.parse(request.path);
		String scheme = uri.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			return new URL(request.path).openStream();
		}
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("Can't open " + request.path);
		}
		return in;
	}

}
