package com.lorrinor.otml.component;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.DimensionUtils;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.view.CollapsableContainerAbstract;
import com.lorrinor.otml.component.view.IcsLinearLayout;
import com.lorrinor.otml.component.view.SyncHeightMeasureLinearLayout;

import drawables.DrawableFactory;

/**
 * Implementazione del gruppo dei selettori: puo' essere usato da componenti che
 *      hanno una struttura simile:
 *              - un toggle che situato nell'area di selezione e' sempre visualizzato
 *              - una lista di pulsanti da cui scegliere che pendono dal toggle
 *                      e che viene visualizzata quando si tocca il toggle
 */
public class OtmlSelector$OtmlSelectorImpl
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

    public OtmlSelector$OtmlSelectorImpl(OpenTriggerTarget father) {
        super(father);
    }

    /**
     * Any exception from a stale old index or a missing tray is swallowed so the toggle update
     * does not fail.
     */
    public void applySelectedItem(int oldSelectedItem, String newValue)
    {
        try
        {
            if(oldSelectedItem != -1)
            {
                // Tray children are added in choice order, so the child index equals the choice
                // index.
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

    public void applySelectedItem(int oldSelectedItem, int newSelectedItem) {

        if(oldSelectedItem != -1)
        {
            tray.getChildAt(oldSelectedItem).setSelected(false);
        }

        // -1 means no choice is selected: only the deselection is applied, and applySelectedItem_
        // still receives -1.
        if(newSelectedItem != -1)
        {
            tray.getChildAt(newSelectedItem).setSelected(true);
        }

        applySelectedItem_(newSelectedItem);
    }

    @Override
    public int getLateralTrayMargin() {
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
        textView.setText(otmlComponent.getChoiceText(itemIndex));
        textView.setTag(itemIndex);

        OtmlApplication.getOtmlFontStyleConfigurator()
                .applyTextAppearance(textView, otmlComponent.itemTextStyle);

        textView.setBackgroundDrawable(
                DrawableFactory.instance.build(
                        otmlComponent.itemSelectedImage,
                        otmlComponent.itemDefaultImage,
                        otmlComponent.itemMovedImage,
                        otmlComponent.itemClickedImage,
                        null, null, null, null, null));

        // The minimum row height is three times the text size so rows stay easy to tap.
        textView.setMinHeight((int) (textView.getTextSize() * 3));
        textView.setGravity(Gravity.CENTER_VERTICAL);

        return textView;
    }


    @Override
    public void init() {
        super.init();

        OpenTriggerTarget otmlComponent = getOtmlComponent();
        int choiceCount = otmlComponent.choices.size();

        // With zero or one choice there is nothing to choose, so the component is disabled.
        boolean vDisabilitato = choiceCount <= 1;

        this.getOtmlComponent().setEnabled(!vDisabilitato);
    }

    @Override
    public View onCreateToggleAreaView(IcsLinearLayout parent) {

        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        int padding = DimensionUtils.DPToPX(10);
        textView.setPadding(padding, padding, padding, padding);

        OpenTriggerTarget otmlComponent = getOtmlComponent();

        OtmlApplication.getOtmlFontStyleConfigurator().applyTextAppearance(
                textView,
                otmlComponent.toggleTextStyle);

        textView.setBackgroundDrawable(
                DrawableFactory.instance.build(
                        otmlComponent.toggleSelectedImage,
                        otmlComponent.toggleDefaultImage,
                        otmlComponent.toggleMovedImage,
                        otmlComponent.toggleClickedImage,
                        otmlComponent.toggleDisabledImage,
                        null, null, null, null));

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
        int choiceCount = otmlComponent.choices.size();
        for(int itemIndex = 0; itemIndex < choiceCount; itemIndex++)
        {
            View column = getRowView(itemIndex);

            column.setOnClickListener(itemClickListener);

            // getRowView already set this tag; the index is what the click listener reads to find
            // the tapped choice.
            column.setTag(itemIndex);

            tray.addView(column);
        }

        // The default is applied only when no value has been selected yet, so a selection survives
        // when the tray is built again.
        if(otmlComponent.selectedValue == null) {
            int defaultIndex = otmlComponent.defaultChoiceIndex;

            // defaultIndex + 1 > choiceCount means the index is at or past the end, including the
            // case of an empty list. A negative index is not caught here.
            if (defaultIndex + 1 > choiceCount) {
                // Indice di default fuori dalle opzioni disponibili: si mostra "-".
                otmlComponent.selectValue("-");
            } else {
                // Seleziona il valore di default, altrimenti l'elemento all'indice di default.
                String defaultChoiceValue = otmlComponent.defaultChoiceValue;

                if (defaultChoiceValue != null) {
                    otmlComponent.selectValue(defaultChoiceValue);
                } else {
                    otmlComponent.selectIndex(defaultIndex);
                }
            }
        }

        tray.setBackgroundDrawable(
                DrawableFactory.instance.build(
                        otmlComponent.trayImage,
                        null, null, null, null, null, null, null, null));

        return tray;
    }

    @Override
    public boolean restoreOriginalSelectionState() {
        // Returns false, so the original selection state is not restored.
        return false;
    }

    public void applySelectedItem_(int itemIndex) {
        ((TextView)toggle).setText(getOtmlComponent().getChoiceText(itemIndex));
    }
}
