package events;

import android.widget.Spinner;

import com.lorrinor.otml.component.SelectorComponent;

/**
 * Fires a native selector's "did_open" when its drop-down opens and "did_close" when it closes.
 */
public final class SelectorSpinnerEventsListener implements SelectorComponent.ObservableSpinner.OnSpinnerEventsListener {

    public final SelectorComponent owner;

    public SelectorSpinnerEventsListener(SelectorComponent owner) {
        this.owner = owner;
    }

    @Override
    public void onSpinnerOpened(Spinner spinner) {
        owner.executeTrigger(owner.getInflater(), "did_open");
    }

    @Override
    public void onSpinnerClosed(Spinner spinner) {
        owner.executeTrigger(owner.getInflater(), "did_close");
    }
}
