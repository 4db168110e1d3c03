/*
 * Clears its OtmlButtonContainer's long-press state through the static clearLongPress when a touch
 * ends with ACTION_UP or is cancelled with ACTION_CANCEL.
 */
package com.lorrinor.otml.component;

import android.view.MotionEvent;
import android.view.View;

public final class ButtonTouchListener implements View.OnTouchListener
{
    public final OtmlButtonContainer container;

    public ButtonTouchListener(OtmlButtonContainer container)
    {
        this.container = container;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                OtmlButtonContainer.clearLongPress(container);
                break;

        }
        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // handling still runs.
        return false;
    }
}
