package app.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.activity.DimensionUtils;

/**
 * Utility class for scaling bitmaps.
 */
public final class BitmapScaler {

	
	public static final Matrix rotateMatrix;
	
	
	static {
		
		rotateMatrix = new Matrix();
		rotateMatrix.postRotate(90);
	}
	
	
	/**
	 * Synchronized because the shared rotateMatrix is used during scaling.
	 */
	public static synchronized Bitmap scaleBitmap(Bitmap bitmap, int expectedWidth, int expectedHeight, int mode) {

		if (bitmap == null)
			return null;
		
		int originalHeight = bitmap.getHeight();
		int originalWidth = bitmap.getWidth();

		// a target dimension of -1 keeps the original one
		int width, height;

		if (expectedWidth == -1)
			width = originalWidth;
		else
			width = expectedWidth;

		if (expectedHeight == -1)
			height = originalHeight;
		else
			height = expectedHeight;


		// flag 2: when the orientations differ, scale with swapped target dimensions and rotate
		if (ImageModel.hasFlag(mode, 2) &&
				((width > height && originalWidth < originalHeight) ||
				(width < height && originalWidth > originalHeight))) {
			
			// Recursive call with width and height swapped; the swapped orientations then match,
			// so it cannot recurse again.
			Bitmap newBitmap = scaleBitmap(bitmap, height, width, mode);
			
			newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), rotateMatrix, true);
			
			return newBitmap;
		}

		// flag 1: keep the aspect ratio; flag 4: cover the target instead of fitting into it
		if (ImageModel.hasFlag(mode, 1)) {

			// Example: 400x300 into 200x200 gives xScale 0.5 and yScale 0.667; fit uses 0.5 for
			// 200x150, cover uses 0.667 for 266x200.
			double xScale = (double) width / originalWidth;
			double yScale = (double) height / originalHeight;

			double scale;

			if (ImageModel.hasFlag(mode, 4))
				scale = Math.max(xScale, yScale);
			else
				scale = Math.min(xScale, yScale);

			// The cast truncates, so a side can come out one pixel short of the target.
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (scale * originalWidth), (int) (scale * originalHeight), true);
		} else {
			
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		
		
		// flag 4: crop to the target size around the point chosen by the position flags
		if (ImageModel.hasFlag(mode, 4)) {

			int offsetX, offsetY;
			
			
			// horizontal position: 4096 = 1/4, 8192 = 1/3, 16384 = 2/3, 32768 = 3/4, else the center
			if (ImageModel.hasFlag(mode, 4096))
				offsetX = bitmap.getWidth() >> 2;
			else if (ImageModel.hasFlag(mode, 8192))
				offsetX = bitmap.getWidth() / 3;
			else if (ImageModel.hasFlag(mode, 16384))
				offsetX = (bitmap.getWidth() * 2) / 3;
			else if (ImageModel.hasFlag(mode, 32768))
				offsetX = (bitmap.getWidth() * 3) >> 2;
			else
				offsetX = bitmap.getWidth() >> 1;
				
			
			// vertical position: 256 = 1/4, 512 = 1/3, 1024 = 2/3, 2048 = 3/4, else the center
			if (ImageModel.hasFlag(mode, 256))
				offsetY = bitmap.getHeight() >> 2;
			else if (ImageModel.hasFlag(mode, 512))
				offsetY = bitmap.getHeight() / 3;
			else if (ImageModel.hasFlag(mode, 1024))
				offsetY = (bitmap.getHeight() * 2) / 3;
			else if (ImageModel.hasFlag(mode, 2048))
				offsetY = (bitmap.getHeight() * 3) >> 2;
			else
				offsetY = bitmap.getHeight() >> 1;


			// The crop point is a fraction of the scaled bitmap, and the crop is always to exactly
			// the target width and height.
			bitmap = DimensionUtils.crop(bitmap, width, height, offsetX, offsetY);
		}
		
		
		return bitmap;
	}
}
