package com.lorrinor.otml.util;

import android.graphics.drawable.ColorDrawable;

/**
 * Background colore che permette di ripristinare il colore.
 */
public class OtmlUtils$OtmlColorDrawable extends ColorDrawable {

		/**
		 * Kept apart from the drawable state, so it still holds the constructor color after the
		 * drawable color changes.
		 */
		private int color;
		
		public OtmlUtils$OtmlColorDrawable(int color) {
			super(color);
			this.color = color;
		}
		
		/**
		 * No color is stored here, so getOriginalColor returns 0.
		 */
		public OtmlUtils$OtmlColorDrawable() {
			super();
		}
		
		public int getOriginalColor() {
			return this.color;
		}
		
	}
