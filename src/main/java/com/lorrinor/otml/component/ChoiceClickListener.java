/*
 * Click listener with two roles chosen by kind. For kind 0 it applies the clicked choice to a
 * selector; for any other kind it dismisses a CbAlertDialogFragment. The target must match the
 * kind, or the cast fails.
 */
package com.lorrinor.otml.component;

import android.view.View;

import it.fenlatec.views.CbAlertDialogFragment;

/**
 * Receives events when user selects a choice in the selector (kind 0),
 * otherwise dismisses the alert dialog it was created for
 *
 * @see OpenTriggerTarget.OtmlSelectorImpl
 */
public final class ChoiceClickListener
        implements View.OnClickListener {
    public final Object target;
    public final int kind;


    public ChoiceClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                OpenTriggerTarget.OtmlSelectorImpl selectorImpl = (OpenTriggerTarget.OtmlSelectorImpl) target;
                // Collapses the selector before applying the choice.
                selectorImpl.collapse(true);
                final OpenTriggerTarget target = (OpenTriggerTarget) selectorImpl.getOtmlComponent();
                // The clicked view's tag must hold the Integer index of its choice.
                target.selectIndex((Integer) v.getTag());
                // Fires after selectIndex, so handlers of value_change read the new selection.
                target.executeTrigger(target.getInflater(), "value_change");
            }
            break;
            default: {
                ((CbAlertDialogFragment) this.target).dismiss();
            }
            break;
        }
    }


}
