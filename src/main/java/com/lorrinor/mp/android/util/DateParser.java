package com.lorrinor.mp.android.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO 8601 dates: format writes "yyyy-MM-dd'T'HH:mm:ss[.SSS]" with "Z" or "+hh:mm"; parseDate
 * reads that form, its date-only and day-first variants, and epoch milliseconds, and throws
 * IllegalArgumentException for anything else.
 */
public final class DateParser {

	public static final TimeZone pattern = TimeZone.getTimeZone("UTC");

	/**
	 * Tried in order. XXX takes Z or +hh:mm, XX takes +hhmm, and forms without a zone read in the
	 * default zone.
	 */
	private static final String[] PATTERNS = {
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
		"yyyy-MM-dd'T'HH:mm:ssXXX",
		"yyyy-MM-dd'T'HH:mm:ss.SSSXX",
		"yyyy-MM-dd'T'HH:mm:ssXX",
		"yyyy-MM-dd'T'HH:mm:ss.SSS",
		"yyyy-MM-dd'T'HH:mm:ss",
		"yyyy-MM-dd HH:mm:ss",
		"yyyy-MM-dd",
		"dd/MM/yyyy HH:mm:ss",
		"dd/MM/yyyy",
	};

	public static String format(Date date, boolean millis, TimeZone timeZone) {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		SimpleDateFormat format = new SimpleDateFormat(millis ? "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" : "yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
		format.setTimeZone(timeZone);
		return format.format(date);
	}

	public static Date parseDate(String value) {
		if (value == null) {
			throw new IllegalArgumentException("null date");
		}
		String text = value.trim();
		// Nine or more digits, with an optional minus sign, count as epoch milliseconds, so an
		// eight-digit number falls through to the patterns.
		if (text.matches("-?\\d{9,}")) {
			return new Date(Long.parseLong(text));
		}
		for (String p : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(p, Locale.US);
			// Strict parsing rejects values such as month 13 instead of rolling them over.
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			// The whole text must be used, or a shorter pattern would accept a prefix and drop the
			// rest.
			if (date != null && position.getIndex() == text.length()) {
				return date;
			}
		}
		throw new IllegalArgumentException("Unparseable date: " + value);
	}
}
