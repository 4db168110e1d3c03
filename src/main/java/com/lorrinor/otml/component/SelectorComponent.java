package com.lorrinor.otml.component;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;

import events.SelectorSpinnerEventsListener;
import style.ImageStyleConfigurator;
import text.StringUtils;

import java.util.ArrayList;

/**
 * Spinner-based selector that applies index changes through a pending selection action.
 */
public final class SelectorComponent extends SelectorComponentBase {

    public boolean selectionPending;

    public SelectorComponent() {
    }

    @Override
    public final View getComponentView(OtmlParameterResolver m, ViewGroup parent) {
        return new OtmlSelectorNative$ObservableSpinner(getOtmlActivity());
    }

    @Override
    public final void onValueSet(String value) {
    }

    @Override
    public final void selectIndex(int index) {
        // The selection is deferred to the action and applied on the next parameter update.
        pendingSelection = new SpinnerSelectionListener(this, index);
        setOtmlParametersChanged();
    }

    @Override
    public final void handleParameters___(OtmlParameterResolver m, Bundle data) {
        String ci = data.getString("current_index");
        if(ci != null) {
            try {
                // A non-numeric index is ignored and the current index stays as it was.
                currentIndex = Integer.parseInt(ci);
                selectIndex(Integer.parseInt(ci));
            } catch (NumberFormatException t) {
            }
        }
    }

    @Override
    public final void populateSpinner() {
        Spinner spinner = (Spinner) getView();
        ArrayList trs = new ArrayList(items.size());

        for(int adapter = 0; adapter < items.size(); ++adapter) {
            trs.add(getItemLabel(adapter));
        }

        OtmlSelectorNative$OtmlSelectorAdapter selectorAdapter = new OtmlSelectorNative$OtmlSelectorAdapter(this, getOtmlActivity(), trs);
        // A non-empty prompt wraps the adapter so the prompt can be shown.
        if(StringUtils.isNotEmpty(prompt)) {
            spinner.setAdapter(new OtmlSelectorNative$PromptSpinnerAdapter(this, selectorAdapter, getOtmlActivity()));
        } else {
            spinner.setAdapter(selectorAdapter);
        }

        // The item listener is set after the adapter.
        spinner.setOnItemSelectedListener(new SelectorItemSelectedListener(this));
        ImageStyleConfigurator factory = OtmlApplication.getOtmlImageStyleConfigurator();
        spinner.setBackgroundDrawable(factory.createBackgroundDrawable(backgroundImage, backgroundPressed, backgroundColor, borderColor, borderWidth, null, null, null, null));
    }

    @Override
    public final void attachSpinnerListener() {
        ((OtmlSelectorNative$ObservableSpinner) getView()).setSpinnerEventsListener(new SelectorSpinnerEventsListener(this));
    }
}
