/*
 * Formats an epoch-millisecond timestamp with a SimpleDateFormat pattern, a locale that falls back
 * to the application default, and a raw offset, all read from the resolved parameter map by key.
 */
package com.lorrinor.otml;

import app.action2.ActionParameter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parametro action di tipo data formattata.
 */
public final class DateFormatParameter extends BaseFunction {
	public DateFormatParameter(String n) {
		super(n);
	}

	/**
	 * timestamp (epoch milliseconds) and date_format are required, and evaluate throws without
	 * either. locale and timezone are optional.
	 */
	@Override
	public String evaluate(ActionParameter ap, LinkedHashMap<String, OtmlResolvedParameter> list, OtmlActivity activity) {
		OtmlResolvedParameter l_timestampParam = list.get("timestamp");
		OtmlResolvedParameter l_formatParam = list.get("date_format");
		OtmlResolvedParameter l_timezoneParam = list.get("timezone");
		OtmlResolvedParameter l_localeParam = list.get("locale");
		Locale l_locale = null;

		if (l_localeParam == null) {
			l_locale = OtmlApplication.getDefaultLocale();
		} else {
			// The locale value must split on '_' into at least two parts, language then country,
			// so it_IT gives Locale("it", "IT"); fewer parts throw an index exception.
			String[] l_tiny = a9.StringChecks.split(l_localeParam.value, '_', false);
			l_locale = new Locale(l_tiny[0], l_tiny[1]);
		}

		String l_timezone = null;
		int l_timezoneOffset = 0;

		if (l_timezoneParam != null) {
			l_timezone = l_timezoneParam.value;
			// The timezone is a raw offset in milliseconds, for example 3600000 for one hour ahead
			// of UTC; a non-integer value throws NumberFormatException.
			l_timezoneOffset = Integer.parseInt(l_timezone);
		}

		Date l_date = new Date(Long.parseLong(l_timestampParam.value));
		DateFormat l_df = new SimpleDateFormat(l_formatParam.value, l_locale);
		Calendar l_calendar = Calendar.getInstance();

		l_calendar.setTime(l_date);

		// Without a timezone parameter the formatter keeps its default zone.
		if (l_timezone != null) {
			TimeZone l_timezoneObject = TimeZone.getDefault();
			l_timezoneObject.setRawOffset(l_timezoneOffset);
			l_df.setTimeZone(l_timezoneObject);
		}

		return l_df.format(l_calendar.getTime());
	}
}
