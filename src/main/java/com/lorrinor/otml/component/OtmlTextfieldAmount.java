/*
 * Money text field that keeps currAmount, a BigDecimal, in step with its text. Typed text is
 * re-parsed on every change by stripping prepend, append and grouping characters and mapping the
 * localized decimal separator to '.'. The shown text is rebuilt from currAmount with exactly
 * maxCent fraction digits, and outside edit mode it is grouped and wrapped in prepend and append.
 * onEditStart and onEditEnd both reformat, so the text switches between the plain and decorated
 * forms, while AmountFilter limits digits during typing. Exported parameters are formatted with US
 * symbols.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;

import com.lorrinor.otml.LocaleSetup;
import com.lorrinor.otml.OtmlParameterResolver;
import text.StringUtils;
import app.storage.LocaleConfig;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * OTML textfield where you can enter money amounts.<br>
 * Exported data (json, xml, pojo, map ...) are not locale dependant and ALWAYS with . decimal symbol <br>
 * Displayed data are parametrized for the locale
 *
 */
public class OtmlTextfieldAmount extends OtmlTextField {

    private static final String AMOUNT_IN_CENTS = "amount_in_cents";
    private static final String APPEND = "append";
    private static final String MAX_CENT = "max_cent";
    private static final String MAX_INT = "max_int";
    private static final String PREPEND = "prepend";

    /**
     * Defaults: at most 7 integer digits and 2 fraction digits, with " €" appended to the shown
     * text.
     */
    private int maxInt = 7;
    private int maxCent = 2;
    private String prepend = "";
    private String append = " €";
    private DecimalFormatSymbols localizedDecimalFormatSymbols;
    private DecimalFormatSymbols USDecimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
    private BigDecimal currAmount = new BigDecimal(0);

    public OtmlTextfieldAmount() {
	// The display locale comes from the shared locale store at construction; a "locale" parameter
	// can replace it later.
	localizedDecimalFormatSymbols = new DecimalFormatSymbols(LocaleSetup.localeStore.getLocale());
	setCharacter_set("anydecimalnumber");
    }

    public OtmlTextfieldAmount(OtmlTextfieldAmount originalAmountTextField) {
	super(originalAmountTextField);
	maxInt = originalAmountTextField.maxInt;
	maxCent = originalAmountTextField.maxCent;
	prepend = originalAmountTextField.prepend;
	append = originalAmountTextField.append;
	// The copy shares the same symbol objects and amount as the source rather than building new
	// ones.
	localizedDecimalFormatSymbols = originalAmountTextField.localizedDecimalFormatSymbols;
	USDecimalFormatSymbols = originalAmountTextField.USDecimalFormatSymbols;
	currAmount = originalAmountTextField.currAmount;
    }

    @Override
    public OtmlTextfieldAmount clone() {
	return new OtmlTextfieldAmount(this);
    }

    @Override
    public void declareHandledParameterNames(List<String> parameters) {
	super.declareHandledParameterNames(parameters);
	parameters.add("amount_int");
	parameters.add("amount_cent");
	parameters.add("amount_double");
	parameters.add(AMOUNT_IN_CENTS);
	parameters.add("amount_pretty_formatted");
    }

    @Override
    public List<? extends InputFilter> getAdditionalInputFilters() {
	// The filter takes maxInt and maxCent as they are at this call; later changes to them reach
	// only filters built afterwards.
	return Arrays.asList(new AmountFilter(this, maxInt, maxCent));
    }

    public String getAppend() {
	return append;
    }

    public BigDecimal getCurrAmount() {
	return currAmount;
    }

    private BigDecimal getAmountNormalized(String valueStr) {
	return getAmountNormalized(valueStr, localizedDecimalFormatSymbols);
    }

    private BigDecimal getAmountNormalized(String valueStr, DecimalFormatSymbols formatSymbol) {
	// Prepend is removed first, then append, then every grouping character. With US symbols and
	// append " €", "1,234.5 €" becomes "1234.5 ", then "1234.5" after trim.
	valueStr = StringUtils.removeChar(StringUtils.removeText(StringUtils.removeText(valueStr, this.prepend), this.append), formatSymbol.getGroupingSeparator());
	valueStr = valueStr.replace(formatSymbol.getDecimalSeparator(), '.');
	valueStr = valueStr.trim();
	// An empty field or a lone separator counts as zero; any other text that BigDecimal cannot
	// read throws NumberFormatException.
	if (TextUtils.isEmpty(valueStr) || valueStr.equals(".")) {
	    valueStr = "0";
	}
	BigDecimal value = new BigDecimal(valueStr);
	return value;
    }

    public static DecimalFormatSymbols getLocalizedDecimalFormatSymbols(OtmlTextfieldAmount otfA) {
	return otfA.localizedDecimalFormatSymbols;
    }

    /**
     * In edit mode the text has no grouping, prepend or append, so the user edits only digits and
     * the separator.
     */
    private String getFormattedAmount() {
	return getFormattedAmount(!isInEditMode());
    }

    private String getFormattedAmount(boolean grouped) {
	DecimalFormat decimalFormat = new DecimalFormat();
	decimalFormat.setMaximumFractionDigits(maxCent);
	// Min and max both equal maxCent, so 1234.5 with maxCent 2 always shows two decimals:
	// "1234.50", or "1,234.50" grouped with US-style symbols.
	decimalFormat.setMinimumFractionDigits(maxCent);
	decimalFormat.setGroupingUsed(grouped);
	decimalFormat.setDecimalFormatSymbols(localizedDecimalFormatSymbols);
	String amountStr = decimalFormat.format(currAmount);
	if (grouped) {
	    amountStr = this.prepend + amountStr + this.append;
	}
	return amountStr;
    }

    public int getMaxCent() {
	return maxCent;
    }

    public int getMaxInt() {
	return maxInt;
    }

    @Override
    public final void handleMapAttribute___(String attributeName, String attributeValue) {
	if (MAX_INT.equals(attributeName)) {
	    // A value that is not an integer makes valueOf throw NumberFormatException.
	    maxInt = Integer.valueOf(attributeValue);
	} else if (MAX_CENT.equals(attributeName)) {
	    maxCent = Integer.valueOf(attributeValue);
	} else if (PREPEND.equals(attributeName)) {
	    prepend = attributeValue;
	} else if (APPEND.equals(attributeName)) {
	    append = attributeValue;
	} else {
	    // Attributes not handled above go to the overridable hook, which by default does nothing.
	    handleMapAttribute____(attributeName, attributeValue);
	}
    }

    public void handleMapAttribute____(String attributeName, String attributeValue) {
        // nothing to do
    }

    @Override
    public final void handleParameters____(OtmlParameterResolver parameterResolver, Bundle parameters) {
	String parmValue;
	boolean updateText = false;
	// locale
	parmValue = parameters.getString("locale");
	if (parmValue != null) {
	    Locale locale = LocaleConfig.parseLocale(parmValue);
	    // An unparseable locale keeps the old symbols, yet the text is still refreshed below.
	    if (locale != null) {
		localizedDecimalFormatSymbols = new DecimalFormatSymbols(locale);
	    }
	    updateText = true;
	}
	// prepend
	parmValue = parameters.getString(PREPEND);
	if (parmValue != null) {
	    prepend = parmValue;
	    updateText = true;
	}
	// append
	parmValue = parameters.getString(APPEND);
	if (parmValue != null) {
	    append = parmValue;
	    updateText = true;
	}
	// text
	String amountInCents = parameters.getString(AMOUNT_IN_CENTS);
	if (amountInCents != null) {
	    final BigDecimal amountDB = new BigDecimal(amountInCents);
	    // Splits cents into whole units and remainder, padded to two digits: "12345" gives 123 and
	    // 45, so "123.45"; "5" gives 0 and 5, so "0.05".
	    BigDecimal parts[] = amountDB.divideAndRemainder(new BigDecimal(100));
	    setText(parts[0].toPlainString() + "." + StringUtils.padLeft(parts[1].toPlainString(), 2, '0'));
	}
	// Runs after any new amount has been set, so the refresh uses the final locale, prepend and
	// append.
	if (updateText) {
	    updateText();
	}
    }

    @Override
    public final void onEditEnd() {
	updateText();
    }

    @Override
    public final void onEditStart() {
	updateText();
    }

    @Override
    public final void onTextChanged(final CharSequence text, int start, int before, int count) {
	// Each text change, typed or set in code, recomputes the amount with the localized symbols.
	currAmount = getAmountNormalized(text.toString());
	onTextChanged_(text, start, before, count);
    }

    public void onTextChanged_(final CharSequence text, int start, int before, int count) {
        // nothing to do
    }

    public void setAppend(String append) {
	this.append = append;
    }

    @Override
    public void setText(String text) {
	// Empty text sets the amount to zero and shows the text unchanged, without formatting.
	if (StringUtils.isEmpty(text)) {
	    currAmount = BigDecimal.ZERO;
	    super.setText(text);
	    return;
	}
	// Plain text such as "123.45", the exported form, is read directly; localized parsing and then
	// US parsing are tried only when that fails.
	try {
	    currAmount = new BigDecimal(text);
	} catch (NumberFormatException nfe) {
	    boolean ok = false;
	    try {
		currAmount = getAmountNormalized(text);
		ok = true;
	    } catch (NumberFormatException nfe2) {
		// do nothing
	    }
	    if (!ok) {
		try {
		    currAmount = getAmountNormalized(text, USDecimalFormatSymbols);
		    ok = true;
		} catch (NumberFormatException nfe2) {
		    // do nothing
		}
	    }
	    if (!ok) {
		throw new NumberFormatException("Invalid number passed as text: [" + text + "]");
	    }
	}
	// The shown text is rebuilt from the parsed amount, so the input string itself is never
	// displayed.
	super.setText(getFormattedAmount());
    }

    public final void updateText() {
	final String text = getText();
	// An empty field stays empty instead of becoming a formatted zero.
	if (StringUtils.isEmpty(text)) {
	    return;
	}
	super.setText(getFormattedAmount());
	// Marks parameters as changed, because the text now differs from before.
	setOtmlParametersChanged();
    }

    @Override
    public String getParametrizationValue(String parameterName) {
	String parametrizedValue = null;
	try {
	    if (parameterName.equals("amount_int")) {
		// intValue drops the fraction, so 123.45 gives "123".
		parametrizedValue = Integer.toString(currAmount.intValue());
	    } else if (parameterName.equals("amount_cent")) {
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(USDecimalFormatSymbols);
		df.setMaximumFractionDigits(maxCent);
		df.setMinimumFractionDigits(maxCent);
		// With no integer digits only the fraction remains: 123.45 gives ".45", and removing the
		// separator leaves "45".
		df.setMaximumIntegerDigits(0);
		parametrizedValue = df.format(currAmount);
		// remove decimal separator
		parametrizedValue = StringUtils.removeChar(parametrizedValue, USDecimalFormatSymbols.getDecimalSeparator());
	    } else if (parameterName.equals("amount_double")) {
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(USDecimalFormatSymbols);
		df.setMaximumFractionDigits(maxCent);
		df.setMinimumFractionDigits(maxCent);
		// Grouping is off and at most maxInt integer digits are kept, so 1234.5 with maxCent 2
		// gives "1234.50".
		df.setMaximumIntegerDigits(maxInt);
		df.setGroupingUsed(false);
		parametrizedValue = df.format(currAmount);
	    } else if (parameterName.equals(AMOUNT_IN_CENTS)) {
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(USDecimalFormatSymbols);
		df.setMaximumIntegerDigits(maxInt + 2);
		// Multiplying by 100 turns 123.45 into "12345"; fraction digits appear only when maxCent
		// is above 2.
		df.setMaximumFractionDigits(Math.max(0, maxCent - 2));
		df.setGroupingUsed(false);
		df.setMultiplier(100);
		parametrizedValue = df.format(currAmount);
	    } else if (parameterName.equals("amount_pretty_formatted")) {
		parametrizedValue = getFormattedAmount(true);
	    }
	} catch (Exception ex) {
	    return "";
	}
	if (parametrizedValue != null) {
	    return parametrizedValue;
	} else {
	    return super.getParametrizationValue(parameterName);
	}
    }

    // Getters
    public DecimalFormatSymbols getUSDecimalFormatSymbols() {
	return USDecimalFormatSymbols;
    }

}
