/*
 * Routes button clicks for two kinds of dialog: mode 0 cancels a FingerprintDialog's controller,
 * and any other mode runs an OtmlDialog's ok or back action.
 */
package app.fingerprint;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.jalrevel.mobiletoken.fingerprint.FingerprintDialog;
import com.lorrinor.otml.component.dialog.OtmlDialog;

public final class FingerprintClickHandler implements View.OnClickListener {

    public final int mode;
    public final DialogFragment owner;

    public static final int MODE_FINGERPRINT_CANCEL = 0;

    public FingerprintClickHandler(DialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The owner is cast to the dialog type that the mode implies, so a mismatched owner throws
        // ClassCastException.
        switch (mode) {
            case MODE_FINGERPRINT_CANCEL: {
                ((FingerprintDialog) owner).fingerprintController.cancel();
                break;
            }
            default: {
                OtmlDialog dialog = ((OtmlDialog) owner);
                // The clicked view must carry a tag; a tag matching neither button runs nothing.
                if (v.getTag().equals(OtmlDialog.getOkButtonTagOf(dialog)))
                    OtmlDialog.runManageAction(dialog, OtmlDialog.getOnOkAction(dialog));
                else if (v.getTag().equals(OtmlDialog.getBackButtonTag(dialog)))
                    OtmlDialog.runManageAction(dialog, OtmlDialog.getOnBackAction(dialog));
                break;
            }
        }
    }
}
