package com.lorrinor.otml.util;

import android.graphics.drawable.ColorDrawable;

public final class OtmlUtils {

	/**
	 * Background colore che permette di ripristinare il colore.
	 */
	public static class OtmlColorDrawable extends ColorDrawable {

		/**
		 * Kept apart from the drawable state, so it still holds the constructor color after the
		 * drawable color changes.
		 */
		private int color;
		
		public OtmlColorDrawable(int color) {
			super(color);
			this.color = color;
		}
		
		/**
		 * No color is stored here, so getOriginalColor returns 0.
		 */
		public OtmlColorDrawable() {
			super();
		}
		
		public int getOriginalColor() {
			return this.color;
		}
		
	}
}
