/*
 * A collapsible choice list. The choices are the data sources collected from referenceDs, each
 * shown by a label and identified by a value read through labelDsPath and valueDsPath, or by its
 * own index or value for the "otml_child_index" and "otml_child_value" markers. The view,
 * OtmlSelectorImpl, is a header TextView (toggle) showing the current choice above a tray with one
 * row per choice. Attributes and parameters only record settings and set needsSetup.
 * setCustomParametersToView then reloads the sources, reinitialises the view, fires "value_setup"
 * and runs any selection left in pendingAction. currentIndex is shared by component and view, with
 * -1 meaning no choice.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.CollapsableContainerAbstract;
import com.lorrinor.otml.core.OtmlDataSource;

import app.map.PropertyPath;
import geometry.PolygonManager;
import selection.IndexSelectionAction;
import textstyle.FontStyle;

import java.util.ArrayList;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.DimensionUtils;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.view.IcsLinearLayout;
import com.lorrinor.otml.component.view.SyncHeightMeasureLinearLayout;
import drawable.DrawableFactory;

public class OpenTriggerTarget extends OtmlComponent3 {
    /**
     * -1 means no choice; onCreateTrayView applies the defaults only while it is still -1.
     */
    public int currentIndex = -1;
    /**
     * Raw list of OtmlDataSource, one per choice; tray row i shows element i.
     */
    public ArrayList dataSources;
    /**
     * Starts at 0, so without "default_index" the first choice is picked, provided one exists and
     * defaultChoiceValue is null.
     */
    public int defaultIndex;
    /** Value selected when nothing is; null selects the choice at defaultIndex. */
    public String defaultChoiceValue;
    public String headerCloseNormal;
    public String headerClosePressed;
    public String headerOpenDisabled;
    public FontStyle headerFontStyle;
    public String headerOpenNormal;
    public String headerOpenPressed;
    public String labelDsPath;
    /**
     * Starts true, so the first setCustomParametersToView always performs the setup.
     */
    public boolean needsSetup = true;
    /**
     * Selection requested by scheduleSetIndex or scheduleSetValue; it is closed and cleared after
     * any setup in setCustomParametersToView.
     */
    public Dismissable pendingAction;
    public String placeholder;
    public PropertyPath referenceDs;
    public FontStyle rowFontStyle;
    public String rowSelectorOffNormal;
    public String rowSelectorOffPressed;
    public String rowSelectorOnNormal;
    public String rowSelectorOnPressed;
    public String trayContent;
    /**
     * False while the setup fires "value_setup", and true once it has finished.
     */
    public boolean updating;
    public String valueDsPath;

    /**
     * Hook called last by handleParameters__ with the same bundle; it is empty here.
     */
    public void handleParameters___(OtmlParameterResolver otmlParameterResolver, Bundle bundle) {
    }

    public OpenTriggerTarget() {
        super(true);
    }

    @Override
    public final void executeTrigger_(OtmlParameterResolver otmlParameterResolver, String str) {
        // Only "refresh" is handled: it makes the next setCustomParametersToView reload the data
        // sources and reinitialise the view.
        if (str.equals("refresh")) {
            this.needsSetup = true;
            setOtmlParametersChanged();
        }
    }

    public void bindListeners() {
        // The view must be a CollapsableContainerAbstract, which OtmlSelectorImpl is; postInflate_
        // calls this once the view exists.
        CollapsableContainerAbstract collapsableContainerAbstract = (CollapsableContainerAbstract) getView();
        collapsableContainerAbstract.setOnDidOpenListener(new OpenTriggerListener(this));
        collapsableContainerAbstract.setOnDidCloseListener(new ComponentClosable(this));
    }

    public final void loadDataSources() {
        // Without reference_ds the list is empty rather than null, so the view's size() calls
        // still work and the selector ends up disabled.
        if (this.referenceDs != null) {
            this.dataSources = NavigationManager.collectDataSources(getOtmlActivity(), this.referenceDs);
            return;
        }
        this.dataSources = new ArrayList(0);
    }

    @Override
    public View getComponentView(OtmlParameterResolver otmlParameterResolver, ViewGroup viewGroup) {
        return new OpenTriggerTarget.OtmlSelectorImpl(this);
    }

    @Override
    public final String getParametrizationValue(String str) {
        // "text" reports the label of the current choice, which is "-" when nothing is selected
        // unless labels are indices.
        if (str.equals("text")) {
            return getItemText(this.currentIndex);
        }
        if (str.equals("value")) {
            int i = this.currentIndex;
            boolean inRange = false;
            try {
                // A null path or "otml_child_index" reports the index itself, e.g. "2" for the
                // third choice and "-1" when nothing is selected.
                if (this.valueDsPath == null || this.valueDsPath.equals("otml_child_index")) {
                    return String.valueOf(i);
                }
                if (this.dataSources != null) {
                    if (i >= 0 && i < this.dataSources.size()) {
                        inRange = true;
                    }
                    // An index outside the list, a null list and any exception while reading all
                    // fall through to "-".
                    if (inRange) {
                        OtmlDataSource otmlDataSource = (OtmlDataSource) this.dataSources.get(i);
                        if ("otml_child_value".equals(this.valueDsPath)) {
                            return otmlDataSource.getValue();
                        }
                        return otmlDataSource.getValueByPath(new PropertyPath(this.valueDsPath));
                    }
                }
            } catch (Exception ignored) {
            }
            return "-";
        } else if (str.equals("current_index")) {
            return String.valueOf(this.currentIndex);
        } else {
            if (str.equals("default_index")) {
                return String.valueOf(this.defaultIndex);
            }
            if (str.equals("reference_ds")) {
                return this.referenceDs.toString();
            }
            if (str.equals("label_ds_path")) {
                return this.labelDsPath;
            }
            if (str.equals("value_ds_path")) {
                return this.valueDsPath;
            }
            return super.getParametrizationValue(str);
        }
    }

    /**
     * Label of choice i: its index for "otml_child_index", its value for "otml_child_value",
     * otherwise the value at labelDsPath. It is "-" for an index outside the list, such as -1, or
     * when reading fails. Unlike the "value" lookup, a null labelDsPath is not read as the index.
     */
    public final String getItemText(int i) {
        try {
            boolean inRange = false;
            if ("otml_child_index".equals(this.labelDsPath)) {
                return String.valueOf(i);
            }
            if (this.dataSources != null) {
                if (i >= 0 && i < this.dataSources.size()) {
                    inRange = true;
                }
                if (inRange) {
                    OtmlDataSource otmlDataSource = (OtmlDataSource) this.dataSources.get(i);
                    if ("otml_child_value".equals(this.labelDsPath)) {
                        return otmlDataSource.getValue();
                    }
                    return otmlDataSource.getValueByPath(new PropertyPath(this.labelDsPath));
                }
            }
        } catch (Exception ignored) {
        }
        return "-";
    }

    @Override
    public void handleMapAttribute_(String name, String value) {
        // Keys are matched one call at a time, so a later "header_font_style_name" or
        // "row_font_style_name" overrides its half of an earlier "font_style_name", and the
        // reverse.
        if ("reference_ds".equals(name)) {
            this.referenceDs = new PropertyPath(value);
        } else if ("label_ds_path".equals(name)) {
            this.labelDsPath = value;
        } else if ("value_ds_path".equals(name)) {
            this.valueDsPath = value;
        } else if ("placeholder".equals(name)) {
            this.placeholder = value;
        } else if ("default_value".equals(name)) {
            this.defaultChoiceValue = value;
        } else if ("default_index".equals(name)) {
            // Parsed without a catch here, so non-numeric text throws NumberFormatException,
            // unlike the same key in handleParameters__.
            this.defaultIndex = Integer.parseInt(value);
        } else if ("header_open_normal".equals(name)) {
            this.headerOpenNormal = value;
        } else if ("header_open_pressed".equals(name)) {
            this.headerOpenPressed = value;
        } else if ("header_open_disabled".equals(name)) {
            this.headerOpenDisabled = value;
        } else if ("header_close_normal".equals(name)) {
            this.headerCloseNormal = value;
        } else if ("header_close_pressed".equals(name)) {
            this.headerClosePressed = value;
        } else if ("row_selector_off_normal".equals(name)) {
            this.rowSelectorOffNormal = value;
        } else if ("row_selector_off_pressed".equals(name)) {
            this.rowSelectorOffPressed = value;
        } else if ("row_selector_on_normal".equals(name)) {
            this.rowSelectorOnNormal = value;
        } else if ("row_selector_on_pressed".equals(name)) {
            this.rowSelectorOnPressed = value;
        } else if ("vassoio_content".equals(name)) {
            this.trayContent = value;
        } else if ("header_font_style_name".equals(name)) {
            this.headerFontStyle = (FontStyle) getOtmlFontStyleConfigurator().getFontStyle(value);
        } else if ("row_font_style_name".equals(name)) {
            this.rowFontStyle = (FontStyle) getOtmlFontStyleConfigurator().getFontStyle(value);
        } else if ("font_style_name".equals(name)) {
            this.headerFontStyle = (FontStyle) getOtmlFontStyleConfigurator().getFontStyle(value);
            this.rowFontStyle = (FontStyle) getOtmlFontStyleConfigurator().getFontStyle(value);
        }
    }

    @Override
    public final void handleParameters__(OtmlParameterResolver otmlParameterResolver, Bundle bundle) {
        // Each setting present in the bundle forces a new setup on the next view update; a key
        // missing from the bundle leaves the old setting in place.
        String string = bundle.getString("reference_ds");
        if (string != null) {
            this.referenceDs = new PropertyPath(string);
            this.needsSetup = true;
            setOtmlParametersChanged();
        }
        string = bundle.getString("label_ds_path");
        if (string != null) {
            this.labelDsPath = string;
            this.needsSetup = true;
            setOtmlParametersChanged();
        }
        string = bundle.getString("value_ds_path");
        if (string != null) {
            this.valueDsPath = string;
            this.needsSetup = true;
            setOtmlParametersChanged();
        }
        string = bundle.getString("default_index");
        if (string != null) {
            // needsSetup is set only after parsing succeeds, so an unparsable value changes
            // nothing.
            try {
                this.defaultIndex = Integer.parseInt(string);
                this.needsSetup = true;
                setOtmlParametersChanged();
            } catch (NumberFormatException ignored) {
            }
        }
        string = bundle.getString("current_index");
        if (string != null) {
            try {
                // current_index is scheduled rather than applied at once, so it runs after any
                // setup the settings above requested.
                scheduleSetIndex(Integer.parseInt(string));
            } catch (NumberFormatException ignored) {
            }
        }
        handleParameters___(otmlParameterResolver, bundle);
    }

    public void initSelector() {
        ((OpenTriggerTarget.OtmlSelectorImpl) getView()).init();
    }

    /**
     * Replaces any selection already pending, so only the last request before the next view update
     * runs.
     */
    public void scheduleSetIndex(int i) {
        this.pendingAction = new IndexSelectionAction(i, 1, this);
        setOtmlParametersChanged();
    }

    public void scheduleSetValue(String str) {
        this.pendingAction = new PolygonManager(this, str);
        setOtmlParametersChanged();
    }

    /**
     * Shows the choice at index (-1 for none) in the toggle and marks it in the tray.
     */
    public void selectIndex(int index) {
        // The old index is kept so the view can unmark that row.
        int old = this.currentIndex;
        this.currentIndex = index;
        View view = getView();
        // When getView() is null or of another type, only currentIndex changes.
        if (view instanceof OpenTriggerTarget.OtmlSelectorImpl) {
            ((OpenTriggerTarget.OtmlSelectorImpl) view).applySelectedItem(old, index);
        }
    }

    /**
     * Selects the choice whose value is value; when none has it, nothing is selected and the
     * toggle shows value itself.
     */
    public void selectValue(String value) {
        // Compares against getItemValue in list order, so the first choice with an equal value
        // wins; with index values, "1" selects the second choice. value must be non-null, since
        // equals is called on it.
        for (int i = 0; this.dataSources != null && i < this.dataSources.size(); i++) {
            if (value.equals(getItemValue(i))) {
                selectIndex(i);
                return;
            }
        }
        int old = this.currentIndex;
        this.currentIndex = -1;
        View view = getView();
        if (view instanceof OpenTriggerTarget.OtmlSelectorImpl) {
            ((OpenTriggerTarget.OtmlSelectorImpl) view).applySelectedItem(old, value);
        }
    }

    /**
     * No range check and no catch: its only caller, selectValue, passes 0 to size()-1, and a
     * failure in getValueByPath propagates.
     */
    private String getItemValue(int i) {
        if (this.valueDsPath == null || this.valueDsPath.equals("otml_child_index")) {
            return String.valueOf(i);
        }
        OtmlDataSource otmlDataSource = (OtmlDataSource) this.dataSources.get(i);
        if ("otml_child_value".equals(this.valueDsPath)) {
            return otmlDataSource.getValue();
        }
        return otmlDataSource.getValueByPath(new PropertyPath(this.valueDsPath));
    }

    @Override
    public final void postInflate_() {
        bindListeners();
    }

    @Override
    public final void preInflate() {
        // Loads the data sources before the view is built, because the tray and init read their
        // size.
        loadDataSources();
    }

    @Override
    public final void setCustomParametersToView(View view) {
        if (this.needsSetup) {
            // Cleared first, so only a later refresh or setting change causes another setup.
            this.needsSetup = false;
            this.updating = false;
            loadDataSources();
            // Runs right after loadDataSources, so init sees the new list.
            initSelector();
            // Fires while updating is still false, after the view has been reinitialised with the
            // new choices.
            executeTrigger(getInflater(), "value_setup");
            this.updating = true;
        }
        // runs a selection requested before the view was ready
        if (this.pendingAction != null) {
            this.pendingAction.close();
            // Cleared so the same request does not run again on a later update.
            this.pendingAction = null;
        }
    }

    /**
     * Implementazione del gruppo dei selettori: puo' essere usato da componenti che
     *      hanno una struttura simile:
     *              - un toggle che situato nell'area di selezione e' sempre visualizzato
     *              - una lista di pulsanti da cui scegliere che pendono dal toggle
     *                      e che viene visualizzata quando si tocca il toggle
     */
    public static class OtmlSelectorImpl
            extends CollapsableContainerAbstract<OpenTriggerTarget>
    {
        /**
         * Area di selezione (apre i pulsanti)
         */
        protected View toggle;

        /**
         * Area dei pulsanti per la selezione
         */
        protected IcsLinearLayout tray;

        /**
         * Listener per la gestione della selezione dei pulsanti
         */
        private View.OnClickListener itemClickListener = new ChoiceClickListener(this, 0);

        /**
         * father is the owning component, reached later through getOtmlComponent.
         */
        public OtmlSelectorImpl(OpenTriggerTarget father) {
            super(father);
        }

        /**
         * Used when the chosen value matches no row: the old row is unmarked and the toggle shows
         * newValue as plain text. Any exception, such as from an old index without a row, is
         * ignored.
         */
        public void applySelectedItem(int oldSelectedItem, String newValue)
        {
            try
            {
                if(oldSelectedItem != -1)
                {
                    tray.getChildAt(oldSelectedItem).setSelected(false);
                }

                applySelectedItem_(newValue);
            }
            catch(Exception e) {}
        }

        public void applySelectedItem_(final String newValue)
        {
            ((TextView)toggle).setText(newValue);
        }


        @Override
        public boolean applyNegativeTopMarginToTray(OpenTriggerTarget otmlComponent) {
            return true;
        }

        /**
         * Row i of the tray is choice i, because onCreateTrayView adds rows in order, and -1 on
         * either side skips that step. Any other index needs a row, since getChildAt returns null
         * when there is none.
         */
        public void applySelectedItem(int oldSelectedItem, int newSelectedItem) {

            if(oldSelectedItem != -1)
            {
                tray.getChildAt(oldSelectedItem).setSelected(false);
            }

            if(newSelectedItem != -1)
            {
                tray.getChildAt(newSelectedItem).setSelected(true);
            }

            // The toggle text comes from getItemText, so -1 shows "-" unless labels are indices.
            applySelectedItem_(newSelectedItem);
        }

        @Override
        public int getLateralTrayMargin() {
            // Used as both the left and the right margin of the tray.
            return DimensionUtils.DPToPX(2);
        }

        /**
         * Costruisce la view di una riga riepilogativa di un singolo pulsante di selezione
         * @param itemIndex - indice dell'elemento
         * @return             - la vista della riga
         */
        public View getRowView(int itemIndex)
        {
            OpenTriggerTarget otmlComponent = getOtmlComponent();

            TextView textView = new TextView(otmlComponent.getOtmlActivity());
            textView.setLayoutParams(new
                    LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The row text is the choice label, and the tag holds the index, which
            // onCreateTrayView sets again before attaching the click listener.
            textView.setText(otmlComponent.getItemText(itemIndex));
            textView.setTag(itemIndex);

            OtmlApplication.getOtmlFontStyleConfigurator()
                    .applyTextAppearance(textView, otmlComponent.rowFontStyle);

            textView.setBackgroundDrawable(
                    DrawableFactory.instance.build(
                            otmlComponent.rowSelectorOffNormal,
                            otmlComponent.rowSelectorOffPressed,
                            otmlComponent.rowSelectorOnNormal,
                            otmlComponent.rowSelectorOnPressed,
                            null, null, null, null, null));

            // Minimum height is three times the text size: 14px text gives 42px rows, and the cast
            // truncates, so 13.5px gives 40px.
            textView.setMinHeight((int) (textView.getTextSize() * 3));
            textView.setGravity(Gravity.CENTER_VERTICAL);

            return textView;
        }


        @Override
        public void init() {
            super.init();

            OpenTriggerTarget otmlComponent = getOtmlComponent();
            // dataSources cannot be null when reached through initSelector, because
            // loadDataSources runs just before it.
            int choiceCount = otmlComponent.dataSources.size();

            // With 0 or 1 choices the component is disabled; with 2 or more it is enabled.
            boolean vDisabilitato = choiceCount <= 1;

            this.getOtmlComponent().setEnabled(!vDisabilitato);
        }

        @Override
        public View onCreateToggleAreaView(IcsLinearLayout parent) {

            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            // Padding of 10dp on every side.
            int padding = DimensionUtils.DPToPX(10);
            textView.setPadding(padding, padding, padding, padding);

            OpenTriggerTarget otmlComponent = getOtmlComponent();

            OtmlApplication.getOtmlFontStyleConfigurator().applyTextAppearance(
                    textView,
                    otmlComponent.headerFontStyle);

            // Five header drawables: closed normal and pressed, open normal and pressed, and open
            // disabled.
            textView.setBackgroundDrawable(
                    DrawableFactory.instance.build(
                            otmlComponent.headerCloseNormal,
                            otmlComponent.headerClosePressed,
                            otmlComponent.headerOpenNormal,
                            otmlComponent.headerOpenPressed,
                            otmlComponent.headerOpenDisabled,
                            null, null, null, null));

            // Kept in toggle because applySelectedItem_ casts it to TextView to show the current
            // choice.
            toggle = textView;
            return toggle;
        }

        @Override
        public View onCreateTrayView(SyncHeightMeasureLinearLayout mainTray) {

            final OpenTriggerTarget otmlComponent = getOtmlComponent();

            tray = new IcsLinearLayout(getContext());
            tray.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams trayLayoutParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            trayLayoutParams.leftMargin = getLateralTrayMargin();
            trayLayoutParams.rightMargin = getLateralTrayMargin();

            tray.setLayoutParams(trayLayoutParams);

            tray.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            // Inserisco separatamente ogni voce disponibile nella tendina tra le opzioni
            int choiceCount = otmlComponent.dataSources.size();
            // One clickable row per data source, in list order, so a row's child index equals its
            // choice index.
            for(int itemIndex = 0; itemIndex < choiceCount; itemIndex++)
            {
                View column = getRowView(itemIndex);

                column.setOnClickListener(itemClickListener);

                column.setTag(itemIndex);

                tray.addView(column);
            }

            // Defaults are applied only when nothing is selected yet, so an existing choice is not
            // overwritten by them.
            if(otmlComponent.currentIndex == -1) {
                int defaultIndex = otmlComponent.defaultIndex;

                // With 3 choices, defaultIndex 3 gives 4 > 3 and falls back, while defaultIndex 2
                // gives 3 and is in range; with no choices even index 0 falls back.
                // selectValue("-") selects nothing unless some choice's value is "-".
                if (defaultIndex + 1 > choiceCount) {
                    // Indice di default fuori dalle opzioni disponibili: si mostra "-".
                    otmlComponent.selectValue("-");
                } else {
                    // Seleziona il valore di default, altrimenti l'elemento all'indice di default.
                    String defaultChoiceValue = otmlComponent.defaultChoiceValue;

                    // A defaultChoiceValue that matches no choice leaves nothing selected and puts
                    // that text in the toggle.
                    if (defaultChoiceValue != null) {
                        otmlComponent.selectValue(defaultChoiceValue);
                    } else {
                        otmlComponent.selectIndex(defaultIndex);
                    }
                }
            }

            // The tray background uses only trayContent, with the other slots null.
            tray.setBackgroundDrawable(
                    DrawableFactory.instance.build(
                            otmlComponent.trayContent,
                            null, null, null, null, null, null, null, null));

            return tray;
        }

        @Override
        public boolean restoreOriginalSelectionState() {
            return false;
        }

        /**
         * An index of -1 shows "-", since getItemText finds no element for it.
         */
        public void applySelectedItem_(int itemIndex) {
            ((TextView)toggle).setText(getOtmlComponent().getItemText(itemIndex));
        }
    }
}
