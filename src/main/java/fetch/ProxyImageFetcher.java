package fetch;

import android.net.Uri;

import androidx.biometric.ImageFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Asks the image proxy for the image already adapted to the target size.
 */
public final class ProxyImageFetcher extends ImageFetcher {

	public String clientName;
	public String proxyUrl;

	public ProxyImageFetcher(Object diskCache) {
		super(diskCache);
	}

	@Override
	public InputStream open(ImageRequest request) throws IOException {
		Uri uri = Uri.parse(proxyUrl).buildUpon()
				.appendQueryParameter("client", clientName)
				.appendQueryParameter("url", request.path)
				.appendQueryParameter("width", String.valueOf(request.width))
				.appendQueryParameter("height", String.valueOf(request.height))
				.build();
		return new URL(uri.toString()).openStream();
	}

}
