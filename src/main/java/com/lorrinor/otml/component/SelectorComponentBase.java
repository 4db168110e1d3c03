package com.lorrinor.otml.component;

import android.os.Bundle;
import android.view.View;

import app.map.PropertyPath;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.core.OtmlDataSource;

import java.util.ArrayList;

import selection.IndexedAction;
import textstyle.FontStyle2;

/**
 * A selector over the children of a data source, shown by a subclass's own view: labels and
 * values are read from each child by path ("otml_child_index" and "otml_child_value" name the
 * child's index and value). The choices are loaded again when the source changes, and a requested
 * selection is applied once the choices are in the view.
 */
public abstract class SelectorComponentBase extends OtmlComponent3 {

    public ArrayList<OtmlDataSource> items = new ArrayList<>(0);
    public PropertyPath referenceDs;
    public String labelDsPath;
    public String valueDsPath;
    /** Index of the choice shown, -1 for none. */
    public int currentIndex = -1;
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
    public IndexedAction pendingSelection;
    private boolean needsSetup = true;

    public SelectorComponentBase() {
        super(true);
    }

    /** A value has been set from outside; the subclass shows it. */
    public abstract void onValueSet(String value);

    public abstract void selectIndex(int index);

    /** Fills the view with the labels of the items. */
    public abstract void populateSpinner();

    public abstract void attachSpinnerListener();

    public void handleParameters___(OtmlParameterResolver inflater, Bundle parameters) {
    }

    public final String getItemLabel(int index) {
        return readItem(index, labelDsPath);
    }

    public final String getItemValue(int index) {
        return readItem(index, valueDsPath);
    }

    private String readItem(int index, String path) {
        if (path == null || "otml_child_index".equals(path)) {
            return String.valueOf(index);
        }
        if (index < 0 || index >= items.size()) {
            return "-";
        }
        OtmlDataSource item = items.get(index);
        if ("otml_child_value".equals(path)) {
            return item.getValue();
        }
        return item.getValueByPath(new PropertyPath(path));
    }

    @Override
    public void handleMapAttribute_(String name, String value) {
        if ("reference_ds".equals(name)) {
            referenceDs = new PropertyPath(value);
        } else if ("label_ds_path".equals(name)) {
            labelDsPath = value;
        } else if ("value_ds_path".equals(name)) {
            valueDsPath = value;
        } else if ("prompt".equals(name)) {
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

    @Override
    public final void handleParameters__(OtmlParameterResolver inflater, Bundle parameters) {
        String reference = parameters.getString("reference_ds");
        if (reference != null) {
            referenceDs = new PropertyPath(reference);
            needsSetup = true;
            setOtmlParametersChanged();
        }
        String value = parameters.getString("value");
        if (value != null) {
            onValueSet(value);
            for (int i = 0; i < items.size(); i++) {
                if (value.equals(getItemValue(i))) {
                    selectIndex(i);
                    break;
                }
            }
        }
        handleParameters___(inflater, parameters);
    }

    @Override
    public String getParametrizationValue(String name) {
        if ("value".equals(name)) {
            return currentIndex >= 0 ? getItemValue(currentIndex) : "-";
        } else if ("text".equals(name)) {
            return currentIndex >= 0 ? getItemLabel(currentIndex) : "-";
        } else if ("current_index".equals(name)) {
            return String.valueOf(currentIndex);
        }
        return super.getParametrizationValue(name);
    }

    @Override
    public void setCustomParametersToView(View view) {
        if (needsSetup) {
            needsSetup = false;
            items = referenceDs != null
                    ? NavigationManager.collectDataSources(getOtmlActivity(), referenceDs)
                    : new ArrayList<OtmlDataSource>(0);
            populateSpinner();
            attachSpinnerListener();
        }
        if (pendingSelection != null) {
            IndexedAction selection = pendingSelection;
            pendingSelection = null;
            selection.close();
        }
    }
}
