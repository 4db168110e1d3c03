/*
 * Base DialogFragment that shows the current screen's Otml navigation component inside a dialog
 * with an optional title and optional back and ok buttons. getOtmlPopup picks the concrete
 * subclass from the parameters through OtmlApplication and stores the parameters in the arguments.
 * onCreateView reads the data sources named by "popup_datasource" for the title and the two button
 * entries, localizes the texts and asks the subclass's getContentView for a layout. It then finds
 * the parts by private tag objects to wire clicks, set the title and inflate the component into
 * the body frame. Button clicks and cancel both go through manageAction, which dismisses the
 * dialog and hands the action to OtmlDialogActivity.
 */
package com.lorrinor.otml.component.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.map.Screen;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.exceptions.OtmlMultiValidationException;
import com.lorrinor.otml.exceptions.OtmlValidationException;

import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.ArrayList;

import app.action2.OtmlAction;

public abstract class OtmlDialog extends DialogFragment {
    private static final String BUNDLE_KEY_PARAMETERS = "par";
    private static final String DS_KEY_BT_BACK = "buttonBack";
    private static final String DS_KEY_BT_OK = "buttonOk";
    private static final String DS_KEY_TITLE = "title";
    /**
     * Plain Object instances used as tags are matched by identity through Object.equals, so they
     * cannot clash with tags set on other views; each dialog instance has its own set.
     */
    private final Object titleTextViewTag = new Object();
    private final Object bodyFrameLayoutTag = new Object();
    private final Object okButtonTag = new Object();
    private final Object backButtonTag = new Object();
    /**
     * Set in onCreateView from the buttonBack and buttonOk entries; they stay null when an entry
     * is missing, and manageAction then closes with a null action.
     */
    private OtmlAction onBackAction;
    private OtmlAction onOkAction;
    private String title = "";
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is attached only to the tagged buttons, so getTag is non-null for the
            // views it receives.
            if (view.getTag().equals(OtmlDialog.this.okButtonTag)) {
                manageAction(onOkAction);
            } else if (view.getTag().equals(OtmlDialog.this.backButtonTag)) {
                manageAction(onBackAction);
            }
        }
    };

    /**
     * The parameters are nested in the arguments Bundle, where onCreateView reads them back.
     * newInstance needs an accessible no-argument constructor, and any failure is rethrown
     * unchecked with the same message.
     */
    public static OtmlDialog getOtmlPopup(Bundle parameters) {
        Bundle arguments = new Bundle();
        arguments.putBundle(BUNDLE_KEY_PARAMETERS, parameters);
        try {
            OtmlDialog dialog = (OtmlDialog) OtmlApplication.getOtmlDialogClass(parameters).newInstance();
            dialog.setArguments(arguments);
            return dialog;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * On any exception, including an activity that is null or not an OtmlActivity, the text is
     * returned unchanged.
     */
    private String localize(String text) {
        try {
            return ((OtmlActivity) getActivity()).getInflater().resolveString(text, null);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * For a non-null action its parameters are collected ahead of time and flagged as
     * pre-resolved. On a validation failure each component found by its id gets its error message,
     * preResolvedParams is left unset, and the dialog is still dismissed and the action passed on.
     */
    private void manageAction(OtmlAction action) {
        // The cast means the host activity must be an OtmlDialogActivity.
        OtmlDialogActivity dialogActivity = (OtmlDialogActivity) getActivity();
        if (action != null) {
            OtmlParameterResolver inflater = dialogActivity.getInflater();
            try {
                action.preResolvedParams = inflater.collectParameters(action.parameters);
                action.preResolveRequested = true;
            } catch (OtmlMultiValidationException e) {
                for (OtmlValidationException otmlValidationException : e.getErrors()) {
                    String componentId = otmlValidationException.getComponentId();
                    OtmlComponent3 errorComponent = inflater.activity.findComponentById(componentId);
                    if (errorComponent != null) {
                        errorComponent.setValidationError(otmlValidationException.getErrorMessage());
                    }
                }
            }
        }
        // The pending flag is set here, before dismiss, and cleared in onActivityCreated.
        dialogActivity.setPopupTransactionPending(true);
        dismiss();
        dialogActivity.onCloseOtmlDialog(action);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    public Object getOkButtonTag() {
        return this.okButtonTag;
    }

    // The same dialog state for a click listener outside the class (FingerprintClickHandler).
    public static Object getOkButtonTagOf(OtmlDialog dialog) {
        return dialog.okButtonTag;
    }

    public static Object getBackButtonTag(OtmlDialog dialog) {
        return dialog.backButtonTag;
    }

    public static OtmlAction getOnOkAction(OtmlDialog dialog) {
        return dialog.onOkAction;
    }

    public static OtmlAction getOnBackAction(OtmlDialog dialog) {
        return dialog.onBackAction;
    }

    /**
     * Gives an outside click handler the same close path as the built-in listener.
     */
    public static void runManageAction(OtmlDialog dialog, OtmlAction action) {
        dialog.manageAction(action);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        OtmlActivity otmlActivity = (OtmlActivity) getActivity();
        // Clears the pending flag that manageAction sets, then fires the activity's "on_load"
        // trigger.
        otmlActivity.setPopupTransactionPending(false);
        otmlActivity.manageTrigger("on_load");
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancel behaves like the back button; onCreateView makes the dialog cancelable only when
        // a back button exists.
        manageAction(this.onBackAction);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        OtmlActivity otmlActivity = (OtmlActivity) getActivity();
        Bundle parameters = getArguments().getBundle(BUNDLE_KEY_PARAMETERS);
        Screen entry = otmlActivity.getEntry();
        entry.keepAlive = true;
        ArrayList<OtmlDataSource> collectDataSourcesByPath = NavigationManager.collectDataSourcesByPath(otmlActivity, parameters.getString("popup_datasource"));
        int size = collectDataSourcesByPath.size();
        // These defaults apply when a button entry is missing or has a null or empty value; a
        // buttonBack entry with value "" still shows a back button labelled "Annulla" after
        // localizing. If a key repeats, the last entry wins.
        String backText = "Annulla";
        String okText = "OK";
        boolean hasBackButton = false;
        boolean hasOkButton = false;
        for (OtmlDataSource otmlDataSource : collectDataSourcesByPath) {
            if (otmlDataSource.getKey().equals(DS_KEY_TITLE)) {
                this.title = otmlDataSource.getValue();
            } else if (otmlDataSource.getKey().equals(DS_KEY_BT_BACK)) {
                this.onBackAction = OtmlAction.fromDataSource(otmlDataSource);
                if (otmlDataSource.getValue() != null && otmlDataSource.getValue().length() != 0) {
                    backText = otmlDataSource.getValue();
                }
                hasBackButton = true;
            } else if (otmlDataSource.getKey().equals(DS_KEY_BT_OK)) {
                this.onOkAction = OtmlAction.fromDataSource(otmlDataSource);
                if (otmlDataSource.getValue() != null && otmlDataSource.getValue().length() != 0) {
                    okText = otmlDataSource.getValue();
                }
                hasOkButton = true;
            }
        }
        // Cancelling by back key or outside touch is allowed only when there is a back button,
        // because onCancel runs the back action.
        if (hasBackButton) {
            super.setCancelable(true);
        } else {
            super.setCancelable(false);
        }
        this.title = localize(this.title);
        String localizedBackText = localize(backText);
        String localizedOkText = localize(okText);
        // The subclass lays out the view; the two flags tell it which buttons to show.
        View contentView = getContentView(layoutInflater, viewGroup, bundle, this.titleTextViewTag, this.bodyFrameLayoutTag, this.okButtonTag, this.backButtonTag, hasBackButton, hasOkButton, localizedBackText, localizedOkText);
        if (hasOkButton) {
            // When a button is allowed, the subclass must put its tag on a view, because the
            // result of findViewWithTag is used without a null check.
            contentView.findViewWithTag(this.okButtonTag).setOnClickListener(this.clickListener);
        }
        if (hasBackButton) {
            contentView.findViewWithTag(this.backButtonTag).setOnClickListener(this.clickListener);
        }
        // The title view is optional, but if a view carries the title tag it must be a TextView
        // for this cast.
        TextView textView = (TextView) contentView.findViewWithTag(this.titleTextViewTag);
        if (textView != null) {
            textView.setText(this.title);
            String titleText = this.title;
            // A title that is null or empty hides the view; otherwise it is shown.
            if (titleText == null || titleText.isEmpty()) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }
        View bodyView = contentView.findViewWithTag(this.bodyFrameLayoutTag);
        if (bodyView == null || !(bodyView instanceof FrameLayout)) {
            throw new RuntimeException("The returned view must contain a tagged FrameLayout to contain the Otml Layoout");
        }
        FrameLayout frameLayout = (FrameLayout) bodyView;
        // The current screen's navigation component is initialised with the activity's parameter
        // resolver and inflated in NORMAL mode as the single child added to the body frame.
        OtmlComponent3 mainComponent = entry.navigation;
        mainComponent.init(otmlActivity.getInflater(), null);
        OtmlInflater.Mode mode = OtmlInflater.Mode.NORMAL;
        frameLayout.addView(mainComponent.inflate(mode, null, frameLayout, null));
        // The feature must be requested before the dialog content is set, which happens after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return contentView;
    }

    /**
     * Must return a view tree whose body FrameLayout carries bodyFrameLayoutTag. It should also
     * tag the title and each allowed button with the given objects, so that onCreateView can find
     * them.
     */
    abstract public View getContentView(
            LayoutInflater inflater,
            ViewGroup viewGroup,
            Bundle bundle,
            Object titleTextViewTag,
            Object bodyFrameLayoutTag,
            Object okButtonTag,
            Object backButtonTag,
            boolean backAllowed,
            boolean okAllowed,
            String backButtonTextString,
            String okButtonTextString
    );
}
