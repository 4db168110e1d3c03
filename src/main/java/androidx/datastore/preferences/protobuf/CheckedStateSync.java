package androidx.datastore.preferences.protobuf;

import com.lorrinor.otml.component.OtmlCheckableImage;
import com.lorrinor.otml.component.view.CheckableImageView;

/**
 * Keeps a checkable image component's checked flag equal to its view's.
 */
public final class CheckedStateSync implements CheckableImageView.OnCheckedChangeListener {

    public final OtmlCheckableImage owner;

    public CheckedStateSync(OtmlCheckableImage owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CheckableImageView view, boolean isChecked) {
        // Only a real change updates the flag and marks parameters changed, so repeated callbacks
        // with the same state do nothing.
        if (owner.checked != isChecked) {
            owner.checked = isChecked;
            owner.setOtmlParametersChanged();
        }
    }
}
