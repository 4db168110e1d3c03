package com.lorrinor.otml.component;

import android.text.InputFilter;
import android.text.Spanned;

import text.StringUtils;

/**
 * Rejects any edit that would leave more than maxInt integer digits or more than maxCent fraction
 * digits.
 */
public class AmountFilter implements InputFilter {

    final OtmlTextfieldAmount owner;
    private int maxInt;
    private int maxCent;

    public AmountFilter(OtmlTextfieldAmount owner, int maxInt, int maxCent) {
	this.owner = owner;
	this.maxInt = maxInt;
	this.maxCent = maxCent;
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
	try {
	    final char decimalSeparator = OtmlTextfieldAmount.getLocalizedDecimalFormatSymbols(this.owner).getDecimalSeparator();
	    String dstStr = dst.toString();
	    // Builds the text as it would be after the edit, with dst[dstart, dend) replaced by src.
	    String resStr = ((dstStr.length() == 0) ? "" : dstStr.substring(0, dstart)) + src.toString() + (dstStr.length() == 0 ? "" : dstStr.substring(dend));
	    // remove spaces
	    resStr = resStr.replace(" ", "");
	    // replace comma and dot with proper decimal separator
	    resStr = resStr.replace(',', decimalSeparator);
	    // Both ',' and '.' are accepted as the decimal key whatever the locale.
	    resStr = resStr.replace('.', decimalSeparator);
	    final String[] tokens = StringUtils.split(resStr, decimalSeparator, false);
	    String srcStr = src.toString();
	    srcStr = srcStr.replace(',', decimalSeparator);
	    srcStr = srcStr.replace('.', decimalSeparator);
	    // The accepted insertion is returned with its separators already converted to the locale
	    // separator.
	    if (tokens.length == 0) {
		return srcStr; // empty char
	    } else if ((tokens.length == 1) && (resStr.charAt(0) == decimalSeparator)) {
		// ,23451 -> stop after maxCent digits
		if (this.lengthInRange(tokens[0], 0, maxCent)) {
		    return srcStr; // digit added
		} else {
		    return ""; // deny char
		}
	    } else if (tokens.length == 1) {
		// 456842 -> allow only maxInt digits and then decimal separator
		if (this.lengthInRange(tokens[0], 0, maxInt)) {
		    return srcStr; // digit added
		} else {
		    return ""; // deny char
		}
	    } else if (tokens.length == 2) {
		// allow maxInt integer digits and maxCent decimal digits
		if (this.lengthInRange(tokens[0], 0, maxInt) && this.lengthInRange(tokens[1], 0, maxCent)) {
		    return srcStr; // digit added
		} else {
		    return ""; // deny char
		}
	    }
	} catch (NumberFormatException nfe) {
	    // do nothing
	}
	// Any other token count, or a NumberFormatException, rejects the insertion.
	return ""; // matches nothing - deny
    }

    /**
     * Both bounds are inclusive, and they may be given in either order.
     */
    private boolean lengthInRange(String value, int from, int to) {
	int len = value.length();
	if (to > from) {
	    return len <= to && len >= from;
	} else {
	    return len <= from && len >= to;
	}
    }
}
