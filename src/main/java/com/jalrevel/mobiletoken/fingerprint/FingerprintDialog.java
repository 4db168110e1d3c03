package com.jalrevel.mobiletoken.fingerprint;

import androidx.fragment.app.DialogFragment;

import app.fingerprint.FingerprintController;

/**
 * The fingerprint dialog shown under the tag "wi76f4"; its cancel button cancels the controller.
 */
public class FingerprintDialog extends DialogFragment {
    public FingerprintController fingerprintController;
}
