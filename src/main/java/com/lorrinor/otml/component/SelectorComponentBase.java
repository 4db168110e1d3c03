package com.lorrinor.otml.component;

import textstyle.FontStyle2;

/**
 * The selector (OpenTriggerTarget: choices from a data source, labels and values by path, the
 * current index and its parameters) shown by a subclass's own view in place of the tray: the
 * view's look comes from the attributes read here, its choices are filled where the selector
 * builds its tray and its listeners are attached where the selector binds its own.
 */
public abstract class SelectorComponentBase extends OpenTriggerTarget {

    /** Index chosen by the user, -1 until one is picked. */
    public int selectedIndex = -1;
    public String prompt;
    public String promptText;
    public String backgroundImage;
    public String backgroundPressed;
    public String backgroundColor;
    public String borderColor;
    public String borderWidth;
    public String cornerRadius;
    public FontStyle2 fontStyle;
    public FontStyle2 dropDownFontStyle;
    public boolean selectionEnabled = true;

    /** A value has been set from outside; the subclass shows it. */
    public abstract void onValueSet(String value);

    /** Fills the view with the labels of the choices. */
    public abstract void populateSpinner();

    public abstract void attachSpinnerListener();

    @Override
    public final void initSelector() {
        populateSpinner();
    }

    @Override
    public final void bindListeners() {
        attachSpinnerListener();
    }

    @Override
    public void handleMapAttribute_(String name, String value) {
        super.handleMapAttribute_(name, value);
        if ("prompt".equals(name)) {
            prompt = value;
            promptText = value;
        } else if ("background_image".equals(name)) {
            backgroundImage = value;
        } else if ("background_pressed".equals(name)) {
            backgroundPressed = value;
        } else if ("background_color".equals(name)) {
            backgroundColor = value;
        } else if ("border_color".equals(name)) {
            borderColor = value;
        } else if ("border_width".equals(name)) {
            borderWidth = value;
        } else if ("corner_radius".equals(name)) {
            cornerRadius = value;
        } else if ("font_style_name".equals(name)) {
            fontStyle = getOtmlFontStyleConfigurator().getFontStyle(value);
        } else if ("dropdown_font_style_name".equals(name)) {
            dropDownFontStyle = getOtmlFontStyleConfigurator().getFontStyle(value);
        } else if ("selection_enabled".equals(name)) {
            selectionEnabled = Boolean.parseBoolean(value);
        }
    }
}
