/*
 * Activity that hosts one OtmlDialog under a fixed fragment tag and finishes through
 * NavigationManager when the popup closes. onCreate builds the parameter resolver, then shows a
 * new popup only if none was restored. On resume the main component's didShow is called, and
 * onStart__ is left for subclasses because onStart_ is final.
 */
package com.lorrinor.otml.component.dialog;

import android.os.Bundle;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.NavigationManager;

import app.action2.OtmlAction;

/**
 * <h2>OtmlDialogActivity</h2>
 * <p>An Otml based {@link Activity} created to handle the {@link OtmlDialog}s.
 * </p>
 *
 */
public class OtmlDialogActivity extends OtmlActivity {

    private static final String POPUP_TAG = "otml_popup_tag";

    private OtmlParameterResolver inflater;

    public OtmlDialog getDialog() {
        return (OtmlDialog) getSupportFragmentManager().findFragmentByTag(POPUP_TAG);
    }

    @Override
    public OtmlParameterResolver getInflater() {
        return inflater;
    }

    @Override
    public OtmlComponent3 getMainComponent() {
        OtmlComponent3 main = getEntry().navigation;
        // Initialised with this activity's resolver on every call, including each onResume_.
        main.init(getInflater(), null);
        return main;
    }

    public void onCloseOtmlDialog(OtmlAction action) {
        NavigationManager.popActivity(action, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing after super.onCreate, no resolver is built and no
        // popup is shown.
        if (isFinishing()) {
            return;
        }
        inflater = new OtmlParameterResolver(this);
        // On recreation with saved state the restored popup is kept under the same tag.
        if (getDialog() == null) {
            OtmlDialog popup = OtmlDialog.getOtmlPopup(getOtmlParameters());
            popup.show(getSupportFragmentManager(), POPUP_TAG);
        }
    }

    @Override
    public void onPause_() {
        super.onPause_();
        // Passing 0 and 0 removes the pause transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume_() {
        super.onResume_();
        getMainComponent().didShow();
    }

    @Override
    public final void onStart_() {
        super.onStart_();
        onStart__();
    }

    public void onStart__() {
    }

    @Override
    public void setBlockOnPause(boolean block) {
    }
}
