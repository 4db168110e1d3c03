/*
 * Text watcher for AmountComponent that, after each change, compares the component's amount with
 * its previousAmount and fires amount_increased, amount_unchanged or amount_decreased.
 */
package com.lorrinor.otml.component;

import android.text.Editable;

import com.lorrinor.otml.component.internal.OtmlTextWatcher;

/**
 * SPECIFIC case for {@link AmountComponent}
 *
 * @see OtmlTextWatcher
 * @see AmountComponent
 */
public final class AmountWatcher
        extends OtmlTextWatcher {
    public final AmountComponent component;

    public AmountWatcher(final AmountComponent component) {
        this.component = component;
    }

    @Override
    public final void afterTextChanged_(final Editable text) {
        // BigDecimal.compareTo returns only -1, 0 or 1 and ignores scale, so 1.0 against 1.00
        // counts as unchanged.
        final int compareTo = component.amount.compareTo(component.previousAmount);
        if (compareTo == 1) {
            component.manageTrigger("amount_increased");
        } else if (compareTo == 0) {
            component.manageTrigger("amount_unchanged");
        } else if (compareTo == -1) {
            component.manageTrigger("amount_decreased");
        }
    }
}
