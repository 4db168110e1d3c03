package com.lorrinor.otml.component.view;

import android.content.Context;
import android.view.View;

/** The view drawn as a scrim over a {@link ScrimLayout}. */
public final class ScrimView extends View {

    /**
     * Plain view; the layout sets its color, visibility and touch listener.
     */
    public ScrimView(Context context) {
        super(context);
    }

}
