/*
 * Shows a full-screen progress dialog that the user cannot cancel. It is built from the
 * progress_dialog layout over a transparent window, with its large loading spinner tinted in the
 * redSplash color.
 */
package it.fenlatec.otml;

import token.MobileTokenService;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import it.fenlatec.ColorRes;
import it.fenlatec.IdRes;
import it.fenlatec.LayoutRes;
import it.fenlatec.StyleIds;

public class CbProgressDialog extends Dialog {

    /**
     * Builds the dialog, shows it at once and returns it as a plain Dialog for the caller to
     * dismiss.
     */
    public static Dialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CbProgressDialog dialog = new CbProgressDialog(context);
        dialog.show();
        return dialog;
    }

    public CbProgressDialog(Context context) {
        super(context, StyleIds.OpProgressDialogStyle);
        // The feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.progress_dialog);
        View progressBigLoadingResource = findViewById(IdRes.progressBigLoading);
        // Tinting only happens when the view with that id is a ProgressBar, so a layout without
        // one still opens.
        if (progressBigLoadingResource instanceof ProgressBar) {
            MobileTokenService.tintProgressBar(context, (ProgressBar) progressBigLoadingResource, ColorRes.redSplash);
        }
        Window dialogWindow = getWindow();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        dialogWindow.setLayout(-1, -1);
        setCancelable(false);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
}
