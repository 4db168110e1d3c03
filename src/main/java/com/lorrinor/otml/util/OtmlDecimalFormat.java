/*
 * Decimal format with the default pattern, US symbols and no grouping, so 1234.5 prints as
 * "1234.5" whatever the device locale.
 */
package com.lorrinor.otml.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class OtmlDecimalFormat extends DecimalFormat {

	private static final long serialVersionUID = 1L;

	public OtmlDecimalFormat() {
		super();
        setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US)); 
        setGroupingUsed(false);
	}

}
