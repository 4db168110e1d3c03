/*
 * Classifies the device lock screen into one of three results by reading the secure settings and
 * then the keyguard service.
 */
package com.lorrinor.otml;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;

import com.lorrinor.otml.LockType.LockTypeResult;

public final class LockTypeDetector {

    @SuppressLint("NewApi")
    public static LockTypeResult getLockType(Context ctx) {
        //check pattern
        if (Settings.Secure.getInt(ctx.getContentResolver(), Settings.Secure.LOCK_PATTERN_ENABLED, 0) == 1) {
            // A stored value of 1 means a pattern. A missing setting counts as 0, which leaves the
            // decision to the keyguard check.
            return LockTypeResult.PATTERN;
        } else {
            //check pin or password
            LockTypeResult returningValue = null;
            final KeyguardManager myKm = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);

            // Check if the phone is locked with a pin code or password
            if (myKm.isKeyguardSecure()) {
                // This branch is reached only when no pattern was reported, so any secure keyguard
                // is labelled PIN_OR_PASSWORD.
                returningValue = LockTypeResult.PIN_OR_PASSWORD;
            } else {
                returningValue = LockTypeResult.NONE_OR_SLIDER;
            }

            return returningValue;
        }
    }

}
