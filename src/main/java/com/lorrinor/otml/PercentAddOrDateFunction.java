/*
 * Evaluates one of two formula functions, chosen once by the kind given at construction: raising a
 * number by a percentage, or formatting an epoch timestamp as text. Both branches read their
 * arguments by name from the resolved parameter map and return a string. The percentage result
 * passes through FunctionRegistry.formatDecimal.
 */
package com.lorrinor.otml;

import app.action2.ActionParameter;
import text.StringUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A formula function adding a percentage or formatting a date
 */
public final class PercentAddOrDateFunction extends BaseFunction {

    public final int kind;

    /**
     * Default constructor
     *
     * @param namespace the function namespace
     * @param kind      0 to add a percentage, anything else to format a date
     */
    public PercentAddOrDateFunction(String namespace, int kind) {
        super(namespace);
        this.kind = kind;
    }

    @Override
    public final String evaluate(final ActionParameter expression, final LinkedHashMap<String, OtmlResolvedParameter> parameters, final OtmlActivity activity) {
        String returnValue = null;

        if (kind == 0) {
            // The count must be exactly two, but the values are then looked up by the names op1
            // and op2, so a map with other keys passes this check and fails on the null lookup.
            if (parameters.size() != 2) {
                throw new IllegalArgumentException("Percentage arguments must be 2, the number and the percentage to add.");
            }

            OtmlResolvedParameter operand1 = parameters.get("op1");
            String op1 = operand1.value;

            OtmlResolvedParameter operand2 = parameters.get("op2");
            String op2 = operand2.value;

            final BigDecimal number = new BigDecimal(op1);
            // Computes op1 + op1 × op2 / 100, with the division using
            // FunctionRegistry.mathContext; for op1 200 and op2 15 this is 200 + 3000 / 100 = 230.
            returnValue = FunctionRegistry.formatDecimal(number.add(number.multiply(new BigDecimal(op2)).divide(new BigDecimal(100), FunctionRegistry.mathContext)));
        } else {
            final OtmlResolvedParameter timestamp = parameters.get("timestamp");
            final OtmlResolvedParameter format = parameters.get("date_format");
            final OtmlResolvedParameter timezone = parameters.get("timezone");
            final OtmlResolvedParameter localeString = parameters.get("locale");
            int offsetTime = 0;
            Locale locale = null;
            String timeZoneDefault = null;
            if (localeString == null) {
                locale = OtmlApplication.getDefaultLocale();
            } else {
                // A value such as en_US is split on the underscore into language en and country
                // US.
                String[] localeSplitted = StringUtils.split(localeString.value, '_', false);
                locale = new Locale(localeSplitted[0], localeSplitted[1]);
            }

            if (timezone != null) {
                timeZoneDefault = timezone.value;
                // The timezone argument is an offset in milliseconds, as setRawOffset expects, so
                // 3600000 means one hour ahead of UTC.
                offsetTime = Integer.parseInt(timeZoneDefault);
            }

            // The timestamp is milliseconds since the epoch. Without a timezone argument the
            // formatter uses the default time zone.
            final Date date = new Date(Long.parseLong(timestamp.value));
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format.value, locale);
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (timeZoneDefault != null) {
                TimeZone tz = TimeZone.getDefault();
                tz.setRawOffset(offsetTime);
                simpleDateFormat.setTimeZone(tz);
            }
            returnValue = simpleDateFormat.format(calendar.getTime());
        }

        return returnValue;
    }

}
