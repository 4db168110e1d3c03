package com.lorrinor.otml.component;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Center-crops a map snapshot and encodes it as Base64 JPEG off the UI thread.
 */
public final class ScreenshotEncodeTask extends AsyncTask<Void, Void, String> {

	public final Bitmap bitmap;
	public final ScreenshotCapture config;


	public ScreenshotEncodeTask(final ScreenshotCapture config, final Bitmap bitmap) {
		super();
		this.config = config;
		this.bitmap = bitmap;
	}

	@Override
	public String doInBackground(final Void... params) {
		final ScreenshotCapture config = this.config;

		final Bitmap bitmap0 = bitmap;
		if(bitmap0 == null) {
			return null;
		}

		// Crop the image around its center
		if(config.width == -1) {
			config.width = bitmap0.getWidth();
		}
		if(config.height == -1) {
			config.height = bitmap0.getHeight();
		}
		final int width = Math.min(config.width, bitmap0.getWidth());
		final int height = Math.min(config.height, bitmap0.getHeight());
		// The crop is centered: a 1080x1920 bitmap cropped to 500x500 starts at (290, 710). A size
		// larger than the bitmap is limited to the bitmap's own size.
		final Bitmap scaledBitmap = Bitmap.createBitmap(bitmap0, bitmap0.getWidth() / 2 - width / 2,
				bitmap0.getHeight() / 2 - height / 2, width, height);

		// Encode the image to JPEG
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 70 of 100; NO_WRAP keeps the Base64 output on a single line.
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	@Override
	public void onPostExecute(final String result) {
		final ScreenshotCapture config = this.config;

		if(result == null) {
			return;
		}

		// Save the encoded screenshot on the MapComponent
		config.component.lastScreenshotPath = "B64:" + result;

		// Execute the triggers
		config.component.manageTrigger("map_take_b64_screenshot_done");
	}

}
