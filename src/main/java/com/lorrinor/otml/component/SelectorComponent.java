/*
 * Selector built on an ObservableSpinner. populateSpinner fills the spinner with one text per data
 * source, wraps the adapter in a prompt adapter when prompt is non-empty, and styles the
 * background. Selecting by index records the index in currentIndex and stores a
 * SpinnerSelectionListener that positions the spinner later. That position is shifted by
 * promptRows when a NothingSelectedSpinnerAdapter puts a row in front of the choices. The nested
 * spinner reports when its drop-down opens and closes.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;

import events.SelectorSpinnerEventsListener;
import drawable.DrawableFactory;
import text.StringUtils;

import java.util.ArrayList;

public final class SelectorComponent extends SelectorComponentBase {

    /**
     * Set by SpinnerSelectionListener the first time it sees index -1, so the first-selection
     * fallback runs only once per component.
     */
    public boolean selectionPending;

    public SelectorComponent() {
    }

    @Override
    public final View getComponentView(OtmlParameterResolver m, ViewGroup parent) {
        return new ObservableSpinner(getOtmlActivity());
    }

    @Override
    public final void onValueSet(String value) {
    }

    @Override
    public final void selectIndex(int index) {
        currentIndex = index;
        // The spinner is not moved here; the position is left to the SpinnerSelectionListener
        // stored in pendingAction.
        pendingAction = new SpinnerSelectionListener(this, index);
        setOtmlParametersChanged();
    }

    @Override
    public final void handleParameters___(OtmlParameterResolver m, Bundle data) {
        String ci = data.getString("current_index");
        // An absent or non-numeric current_index is ignored and leaves currentIndex unchanged.
        if(ci != null) {
            try {
                currentIndex = Integer.parseInt(ci);
                selectIndex(Integer.parseInt(ci));
            } catch (NumberFormatException t) {
            }
        }
    }

    @Override
    public final void populateSpinner() {
        Spinner spinner = (Spinner) getView();
        ArrayList trs = new ArrayList(dataSources.size());

        // Item texts follow the order of dataSources, so adapter position i maps to data source i
        // before any prompt row is added.
        for(int adapter = 0; adapter < dataSources.size(); ++adapter) {
            trs.add(getItemText(adapter));
        }

        SpinnerAdapter selectorAdapter = new SpinnerAdapter(this, getOtmlActivity(), trs);
        // Without a prompt, the plain adapter is set directly.
        if(StringUtils.isNotEmpty(prompt)) {
            spinner.setAdapter(new PromptSpinnerAdapter(this, selectorAdapter, getOtmlActivity()));
        } else {
            spinner.setAdapter(selectorAdapter);
        }

        spinner.setOnItemSelectedListener(new SelectionListener(this));
        DrawableFactory factory = OtmlApplication.getOtmlImageStyleConfigurator();
        spinner.setBackgroundDrawable(factory.createBackgroundDrawable(backgroundImage, backgroundPressed, backgroundColor, borderColor, borderWidth, null, null, null, null));
    }

    /** Rows the spinner shows before the choices: the prompt's, when there is one. */
    public final int promptRows() {
        // When the adapter is a NothingSelectedSpinnerAdapter, choice 2 sits at spinner position
        // 3; any other adapter maps choices straight to positions.
        return ((Spinner) getView()).getAdapter() instanceof NothingSelectedSpinnerAdapter ? NothingSelectedSpinnerAdapter.EXTRA : 0;
    }

    @Override
    public final void attachSpinnerListener() {
        ((ObservableSpinner) getView()).setSpinnerEventsListener(new SelectorSpinnerEventsListener(this));
    }

    /**
     * Spinner that tells its listener when its drop-down opens and when it closes again.
     */
    public static class ObservableSpinner extends Spinner {

        public interface OnSpinnerEventsListener {
            void onSpinnerOpened(Spinner spinner);

            void onSpinnerClosed(Spinner spinner);
        }

        private OnSpinnerEventsListener listener;
        /**
         * True from a click that opens the drop-down until the window regains focus.
         */
        private boolean opened;

        public ObservableSpinner(Context context) {
            super(context);
        }

        public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean performClick() {
            opened = true;
            if (listener != null) {
                listener.onSpinnerOpened(this);
            }
            return super.performClick();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // The open drop-down takes window focus, so the first regain of focus after
            // performClick counts as its closing; focus changes without a prior click are ignored.
            if (opened && hasFocus) {
                opened = false;
                if (listener != null) {
                    listener.onSpinnerClosed(this);
                }
            }
        }
    }

    /**
     * Wraps a spinner adapter and puts a "nothing selected" row in front of its rows, shown while
     * the spinner has no choice; it is not offered in the drop-down.
     */
    public static class NothingSelectedSpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {

        /**
         * Number of rows placed in front of the wrapped adapter's rows.
         */
        protected static final int EXTRA = 1;
        protected final android.widget.SpinnerAdapter adapter;
        protected final Context context;
        protected final int nothingSelectedLayout;
        protected final int nothingSelectedDropdownLayout;

        public NothingSelectedSpinnerAdapter(SelectorComponent owner, android.widget.SpinnerAdapter adapter,
                                             int nothingSelectedLayout, int nothingSelectedDropdownLayout, Context context) {
            this.adapter = adapter;
            this.context = context;
            this.nothingSelectedLayout = nothingSelectedLayout;
            this.nothingSelectedDropdownLayout = nothingSelectedDropdownLayout;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Row 0 is the nothing-selected row; row n shows the wrapped row n - EXTRA, so row 3
            // shows wrapped row 2.
            if (position == 0) {
                return getNothingSelectedView(parent);
            }
            return adapter.getView(position - EXTRA, null, parent);
        }

        /** The view shown while nothing is selected. */
        public View getNothingSelectedView(ViewGroup parent) {
            return new View(context);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // An empty view keeps row 0 out of the drop-down's visible content.
                return new View(context);
            }
            return adapter.getDropDownView(position - EXTRA, null, parent);
        }

        @Override
        public int getCount() {
            int count = adapter.getCount();
            // An empty wrapped adapter gives 0 rather than 1, so no nothing-selected row appears
            // when there are no choices.
            return count == 0 ? 0 : count + EXTRA;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : adapter.getItem(position - EXTRA);
        }

        @Override
        public long getItemId(int position) {
            // Row 0 gets id -1 (0 - EXTRA); later rows take the wrapped adapter's ids.
            return position >= EXTRA ? adapter.getItemId(position - EXTRA) : position - EXTRA;
        }

        @Override
        public boolean isEnabled(int position) {
            // Row 0 cannot be picked; areAllItemsEnabled returns false to match.
            return position != 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
    }
}
