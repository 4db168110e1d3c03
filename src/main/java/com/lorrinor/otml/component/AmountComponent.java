/*
 * Text component that holds a numeric amount as a BigDecimal and shows it formatted with an
 * optional prefix, suffix and locale separators. Attributes and parameter bundles reach
 * handleMapAttribute___, which stores formatting options or, for amount_in_cents, calls setText.
 * setText parses the incoming text into amount, keeps the old value in previousAmount, and writes
 * the formatted string back. The AmountWatcher attached to the view compares those two values to
 * fire a trigger. getParametrizationValue exposes the amount in integer, cent, plain or pretty
 * form. clone is what sets the digit limits, both symbol sets and the zero starting amounts.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import text.StringUtils;
import app.storage.LocaleConfig;
import com.lorrinor.otml.LocaleSetup;
import com.lorrinor.otml.OtmlParameterResolver;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Set;

public final class AmountComponent
        extends TextComponent {
    public AmountComponent(final boolean flag) {
        super(flag);
    }

    /**
     * Copies only the TextComponent state; the amount-specific fields are filled in by clone.
     */
    public AmountComponent(final TextComponent component) {
        super(component);
    }

    public String prefix;
    public String suffix;
    public int minDigits;
    public int maxDigits;
    /**
     * Used both for display and for the first normalising parse attempt; replaced whenever a
     * parseable locale attribute arrives.
     */
    public DecimalFormatSymbols localeSymbols;
    /**
     * Fallback symbols for parsing, and the fixed symbols for the amount_double and amount_cent
     * outputs.
     */
    public DecimalFormatSymbols usSymbols;

    public Locale locale;

    public BigDecimal amount;
    /**
     * Value of amount just before the latest setText, read by AmountWatcher to choose the trigger.
     */
    public BigDecimal previousAmount;

    @Override
    public final View getComponentView(final OtmlParameterResolver resolver, final ViewGroup parent, final Object proposed_id) {
        final View component = super.getComponentView(resolver, parent, proposed_id);
        // The cast relies on the superclass always building a TextView or a subclass of it.
        TextView textView = (TextView) component;
        // With this listener, every text change, including the one setText makes itself, fires one
        // of the amount_* triggers.
        final TextWatcher textWatcher = new AmountWatcher(this);
        textView.addTextChangedListener(textWatcher);
        return component;
    }


    @Override
    public final AmountComponent clone() {
        // The fields set below exist only in this class, so they start here: two fraction digits
        // fixed, symbols for the configured locale and for US, and amount and previousAmount at
        // zero so the first setText compares against zero.
        final AmountComponent copy = new AmountComponent(this);
        copy.minDigits = 2;
        copy.maxDigits = 2;
        copy.localeSymbols = new DecimalFormatSymbols(LocaleSetup.localeStore.getLocale());
        copy.usSymbols = new DecimalFormatSymbols(Locale.US);
        copy.amount = copy.previousAmount = BigDecimal.ZERO;
        return copy;
    }


    /**
     * Strips the prefix and suffix, drops every grouping separator and turns the decimal separator
     * into '.'. For example, with prefix "$", ',' grouping and '.' decimal, "$1,234.50" becomes
     * "1234.50". Text that is still not a number makes BigDecimal throw NumberFormatException,
     * which setText uses to try the next symbol set.
     */
    public final BigDecimal getAmountNormalized(final String input, final DecimalFormatSymbols symbols) {
        String text = input;
        text = (StringUtils.removeChar(StringUtils.removeAffix(StringUtils.removeAffix(text, prefix), suffix), symbols.getGroupingSeparator()));
        text = (text == null ? null : text.replace(symbols.getDecimalSeparator(), '.')).trim();
        // Input that is blank after stripping, or only a separator, counts as zero instead of
        // failing.
        if (TextUtils.isEmpty(text) || text.equals(".")) {
            text = "0";
        }
        return new BigDecimal(text);
    }

    @Override
    public final void handleParameters___(final OtmlParameterResolver resolver, final Bundle parameters) {
        // Every bundle value is read as a string and goes through the same attribute handling as
        // markup attributes.
        final Set<String> keySet = parameters.keySet();
        for (final String attribute : keySet) {
            final String value = parameters.getString(attribute);
            handleMapAttribute(attribute, value);
        }

        setOtmlParametersChanged();
    }

    @Override
    public final void handleMapAttribute___(final String attribute, final String value) {
        if (attribute.equals("prefix")) {
            prefix = value;
        } else if (attribute.equals("suffix")) {
            suffix = value;
        } else if (attribute.equals("locale")) {
            locale = LocaleConfig.parseLocale(value);
            if (locale != null) {
                localeSymbols = new DecimalFormatSymbols(locale);
            }
        } else if (attribute.equals("min_digits")) {
            minDigits = androidx.activity.h0_2.W(minDigits, value);
        } else if (attribute.equals("max_digits")) {
            maxDigits = androidx.activity.h0_2.W(maxDigits, value);
        } else if (attribute.equals("amount_in_cents")) {
            try {
                // Splits a cent count into whole units and cents: "12345" gives 123 and 45, so the
                // text becomes "123.45". A value that does not parse is ignored and the current
                // text stays.
                final BigDecimal[] divideAndRemainder = new BigDecimal(value).divideAndRemainder(new BigDecimal(100));
                setText(divideAndRemainder[0].toPlainString() + "." + StringUtils.leftPad(divideAndRemainder[1].toPlainString(), 2, '0'));
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public final void setText(final String value) {
        // Saved before any branch, so the watcher also sees the change when parsing falls back to
        // zero.
        previousAmount = amount;
        String val = value != null ? value.toString() : null;
        if (StringUtils.isEmpty(val)) {
            amount = BigDecimal.ZERO;
            super.setText(getFormattedAmount());
        } else {
            try {
                // A plain number such as "1234.5" is accepted directly, whatever the locale.
                amount = new BigDecimal(val);
                super.setText(getFormattedAmount());
            } catch (NumberFormatException e) {
                try {
                    // Second attempt: the separators of the configured locale, for input like
                    // "1.234,5" when the locale groups with '.'.
                    amount = getAmountNormalized(val, localeSymbols);
                    super.setText(getFormattedAmount());
                } catch (NumberFormatException e1) {
                    try {
                        amount = getAmountNormalized(val, usSymbols);
                        super.setText(getFormattedAmount());
                    } catch (NumberFormatException e2) {
                        // Nothing parsed: the amount counts as zero, but the raw text stays
                        // visible, wrapped in the prefix and suffix.
                        amount = BigDecimal.ZERO;
                        super.setText(new StringBuilder().append(prefix == null ? "" : prefix).append(val).append(suffix == null ? "" : suffix).toString());
                    }
                }
            }
        }
    }


    /**
     * Grouped output with between minDigits and maxDigits fraction digits. With the default 2/2,
     * ',' grouping and '.' decimal, an amount of 1234.5 and prefix "$", it gives "$1,234.50".
     */
    public final String getFormattedAmount() {
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(maxDigits);
        format.setMinimumFractionDigits(minDigits);
        format.setGroupingUsed(true);
        format.setDecimalFormatSymbols(localeSymbols);
        return (new StringBuilder()
                .append(prefix == null ? "" : prefix))
                .append(format.format(amount))
                .append(suffix == null ? "" : suffix).toString();
    }

    @Override
    public final String getParametrizationValue(final String parameter) {
        try {
            String env = null;

            final DecimalFormatSymbols usSymbols = AmountComponent.this.usSymbols;
            // The nested negations test the names in order: amount_int, amount_cent,
            // amount_double, then amount_pretty_formatted. Any other name leaves env null and
            // falls through to the superclass.
            final boolean executeTrigger = !parameter.equals("amount_int");
            if (executeTrigger) {


                final boolean notAmountCent = !parameter.equals("amount_cent");
                if (notAmountCent) {
                    final boolean amount_double = !parameter.equals("amount_double");
                    if (amount_double) {

                        if (parameter.equals("amount_pretty_formatted")) {
                            env = getFormattedAmount();
                        }
                    } else {
                        DecimalFormat format = new DecimalFormat();
                        format.setDecimalFormatSymbols(usSymbols);
                        format.setMaximumFractionDigits(maxDigits);
                        format.setMinimumFractionDigits(minDigits);
                        // Machine-readable form: US '.' decimal and no grouping, so 1234.5 gives
                        // "1234.50" with two fraction digits.
                        format.setGroupingUsed(false);
                        env = format.format(amount);
                    }
                } else {
                    DecimalFormat format = new DecimalFormat();
                    format.setDecimalFormatSymbols(usSymbols);
                    format.setMaximumFractionDigits(maxDigits);
                    format.setMinimumFractionDigits(minDigits);
                    // Zero integer digits keep only the fractional part. With 2/2 digits, 1234.56
                    // formats as ".56", and removing the separator below leaves "56".
                    format.setMaximumIntegerDigits(0);
                    env = StringUtils.removeChar(format.format(amount), usSymbols.getDecimalSeparator());
                }
            } else {
                // intValue truncates toward zero, so 1234.99 gives "1234".
                env = Integer.toString(amount.intValue());
            }
            if (env != null) {
                return env;
            }
        } catch (Exception e) {
            // Any failure while formatting yields an empty string rather than the superclass
            // value.
            return "";
        }

        return super.getParametrizationValue(parameter);
    }
}
