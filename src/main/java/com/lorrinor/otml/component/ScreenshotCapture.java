/*
 * Receives a map snapshot and passes it to ScreenshotEncodeTask, along with the requested crop
 * size in pixels. A dimension given as "fill", in any letter case, stays at -1, which the encode
 * task replaces with the full bitmap size. Any other value is an integer in dp, converted to
 * pixels.
 */
package com.lorrinor.otml.component;

import android.graphics.Bitmap;

import androidx.activity.DimensionUtils;

import mapapi.MapSnapshotCallback;

public final class ScreenshotCapture implements MapSnapshotCallback {

	public final MapComponent component;
	public int width;
	public int height;


	public ScreenshotCapture(final MapComponent component, final String widthString, final String heightString) {
		super();
		this.component = component;
		width = -1;
		height = -1;
		if(!widthString.equalsIgnoreCase("fill")) {
			// Text that is neither "fill" nor an integer makes the constructor throw
			// NumberFormatException.
			width = DimensionUtils.dpToPx(Integer.parseInt(widthString));
		}
		if(!heightString.equalsIgnoreCase("fill")) {
			height = DimensionUtils.dpToPx(Integer.parseInt(heightString));
		}
	}

	@Override
	public void onSnapshotReady(final Bitmap snapshot) {
		new ScreenshotEncodeTask(this, snapshot).execute();
	}

}
