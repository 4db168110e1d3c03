package com.jalrevel.mobiletoken.fingerprint;

import androidx.fragment.app.DialogFragment;

import app.fingerprint.FingerprintController;

/**
 * The fingerprint dialog under the tag "wi76f4", which FingerprintController.cancel() dismisses; it
 * holds the controller that FingerprintClickHandler's cancel mode cancels.
 */
public class FingerprintDialog extends DialogFragment {
    /**
     * Nothing here sets it, so whoever shows the dialog must assign it.
     */
    public FingerprintController fingerprintController;
}
