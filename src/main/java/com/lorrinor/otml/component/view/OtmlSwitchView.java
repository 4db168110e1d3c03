package com.lorrinor.otml.component.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Switch;

/**
 * A switch whose texts follow an OTML font style: colors, size in pixels and typeface.
 */
public class OtmlSwitchView extends Switch {

    public OtmlSwitchView(Context context) {
        super(context);
    }

    public void setSwitchTextColor(ColorStateList colors) {
        setTextColor(colors);
    }

    public void setSwitchTextSize(int sizePx) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    @Override
    public void setSwitchTypeface(Typeface typeface) {
        super.setSwitchTypeface(typeface);
        setTypeface(typeface);
    }
}
