package com.lorrinor.mp.android.util;

import android.util.Base64;

/**
 * Decodes the Base64 text of a signature header.
 */
public final class Base64Util {
	private Base64Util() {
	}

	public static byte[] decode(String text) {
		// DEFAULT accepts line breaks, and malformed input throws IllegalArgumentException.
		return Base64.decode(text, Base64.DEFAULT);
	}
}
