package com.lorrinor.otml.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Input filters that change the case of typed or pasted text.
 */
public final class CaseFilter {

	/**
	 * Input filter that uppercases typed or pasted text, keeping any spans of the source.
	 */
	public static class ToUpperCase implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning null means the input is accepted unchanged, so a new string is built only
			// once a lowercase character is found.
			for (int i = start; i < end; i++) {
				// At the first lowercase character, the whole range start..end is converted in one
				// pass, including the characters before it.
				if (Character.isLowerCase(source.charAt(i))) {
					// Only start..end is copied; the result replaces just that part of the input.
					char[] v = new char[end - start];
					TextUtils.getChars(source, start, end, v, 0);
					// Uppercasing uses the application locale, not the default one.
					String s = new String(v).toUpperCase(com.lorrinor.otml.LocaleSetup.localeStore.getLocale());
					if (source instanceof Spanned) {
						SpannableString sp = new SpannableString(s);
						// Spans are copied at the same offsets, which assumes the result keeps the
						// source length.
						TextUtils.copySpansFrom((Spanned) source, start, end,
								null, sp, 0);
						return sp;
					} else {
						return s;
					}
				}
			}

			return null;
		}
	}

	/**
	 * Input filter that lowercases typed or pasted text, keeping any spans of the source.
	 */
	public static class ToLowerCase implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning null means the input is accepted unchanged, so a new string is built only
			// once an uppercase character is found.
			for (int i = start; i < end; i++) {
				// At the first uppercase character, the whole range start..end is converted in one
				// pass, including the characters before it.
				if (Character.isUpperCase(source.charAt(i))) {
					char[] v = new char[end - start];
					TextUtils.getChars(source, start, end, v, 0);
					// Lowercasing uses the application locale, not the default one.
					String s = new String(v).toLowerCase(com.lorrinor.otml.LocaleSetup.localeStore.getLocale());
					if (source instanceof Spanned) {
						SpannableString sp = new SpannableString(s);
						// Spans are copied at the same offsets, which assumes the result keeps the
						// source length.
						TextUtils.copySpansFrom((Spanned) source, start, end,
								null, sp, 0);
						return sp;
					} else {
						return s;
					}
				}
			}

			return null;
		}
	}
}
