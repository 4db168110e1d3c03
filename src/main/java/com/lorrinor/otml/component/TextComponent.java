/*
 * Text component that chooses its view from two attributes. A pressed_for id gives a
 * StateTransferringTextView, otherwise adjusts_font_size gives a TextViewAutoresizing, otherwise a
 * plain TextView is built. After inflation, postInflate_ resolves the pressed_for id to a
 * component in the activity and passes it to the view. handleMapAttribute__ handles its own keys
 * and forwards all others to the handleMapAttribute___ hook, which AmountComponent overrides.
 */
package com.lorrinor.otml.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrinor.mp.android.view.TextViewAutoresizing;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.StateTransferringTextView;

public class TextComponent
        extends TextComponent2 {
    public String targetId;
    public boolean adjustsFontSize;
    public OtmlComponent3 targetComponent;

    public TextComponent(final boolean flag) {
        super(flag);
    }

    /**
     * Copy constructor used by clone; the resolved target component is shared, not copied.
     */
    public TextComponent(final TextComponent component) {
        super(component);
        targetId = component.targetId;
        adjustsFontSize = component.adjustsFontSize;
        targetComponent = component.targetComponent;
    }

    @Override
    public View getComponentView(final OtmlParameterResolver resolver, final ViewGroup parent, final Object proposed_id) {
        View view;
        // pressed_for takes precedence over adjusts_font_size.
        if (!TextUtils.isEmpty(targetId)) {
            view = new StateTransferringTextView(getOtmlActivity());
        } else if (adjustsFontSize) {
            view = new TextViewAutoresizing(getOtmlActivity());
        } else {
            view = new TextView(getOtmlActivity());
        }
        view.setTag(proposed_id);
        return view;
    }

    @Override
    public TextComponent clone() {
        return new TextComponent(this);
    }

    @Override
    public final void handleMapAttribute__(final String attribute, final String value) {
        if (attribute.equals("pressed_for")) {
            targetId = value;
        } else if (attribute.equals("adjusts_font_size") || attribute.equals("adjustsFontSize")) {
            // Both spellings are accepted. Any value other than "true", ignoring case, means
            // false.
            adjustsFontSize = value.equalsIgnoreCase("true");
        } else {
            handleMapAttribute___(attribute, value);
        }
    }


    /**
     * Receives every attribute this class does not handle; empty here.
     */
    public void handleMapAttribute___(final String attribute, final String value) {
    }

    @Override
    public final void postInflate_() {
        if (!TextUtils.isEmpty(targetId)) {
            OtmlParameterResolver inflater = getInflater();
            // When no component has that id, targetComponent keeps whatever the copy constructor
            // gave it. The cast below relies on getTextView returning the
            // StateTransferringTextView built for a non-empty targetId.
            OtmlComponent3 component = inflater.activity.findComponentById(targetId);
            if (component != null) {
                targetComponent = component;
                ((StateTransferringTextView) getTextView()).setTargetComponent(targetComponent);
            }
        }
    }


}
