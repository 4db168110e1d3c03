package com.lorrinor.otml;

import android.content.DialogInterface;

import com.lorrinor.otml.view.EndpointDialog;

/**
 * Endpoint Dialog dismiss listener
 */
public final class EndpointDismissListener implements DialogInterface.OnDismissListener {

    public final OtmlSplashActivity activity;
    public final EndpointDialog dialog;

    /**
     * Default constructor
     *
     * @param activity the Otml splash activity used for otml startup
     * @param dialog   the dialog listened for dismiss
     */
    public EndpointDismissListener(OtmlSplashActivity activity, EndpointDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Set the endpoint
        final Endpoint selected = dialog.getSelectedEndpoint();
        // The second endpoint is read from stored properties before setting, so the chosen
        // endpoint is saved together with the one already stored.
        final Endpoint restored = OtmlApplication.getApplication().getEndpoint2FromProperties();
        OtmlApplication.getApplication().setEndpoint(selected, restored);

        // Clear the saved navigation state
        NavigationManager.instance.clearState();
        // Finally invoke startup
        OtmlSplashActivity.runStartup(this.activity);
    }

}
