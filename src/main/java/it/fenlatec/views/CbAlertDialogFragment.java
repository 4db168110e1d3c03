/*
 * Builds an alert dialog from CbDialog's content layout. The title goes into the view tagged
 * titleTag, the message becomes a styled TextView inside the bodyTag container, and the single
 * visible button closes the dialog through a ChoiceClickListener. newInstance stores the texts and
 * flags as fragment arguments, and onCreateDialog assembles the views each time the dialog is
 * created.
 */
package it.fenlatec.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.h0_2;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.lorrinor.mp.android.view.AlertDialogFragment;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.ChoiceClickListener;

import textstyle.FontStyle2;

import it.fenlatec.ColorRes;

public class CbAlertDialogFragment extends AlertDialogFragment {

    public static AlertDialogFragment newInstance(String title, String msg, boolean showCancel, String positive, String negative) {
        CbAlertDialogFragment fragment = new CbAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putBoolean("showCancel", showCancel);
        args.putString("positive", positive);
        args.putString("negative", negative);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        CbDialog dialog = new CbDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The builder keeps a reference to this frame, so content added to it later still appears
        // in the dialog returned at the end.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        builder.setView(frameLayout);
        AlertDialog customDialog = builder.create();
        LayoutInflater layoutInflater = customDialog.getLayoutInflater();

        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Two-button mode is on, display is off, the negative label is OK and the positive label
        // is empty. As a result the positive button ends up GONE with no divider, leaving one OK
        // button tagged cancelTag.
        View inflate = dialog.getContentView(layoutInflater, frameLayout, new Bundle(), "titleTag", "bodyTag", "okTag", "cancelTag", true, false, "OK", "");
        ViewGroup dialogFrameLayout = (ViewGroup) inflate;
        TextView titleTextView = (TextView) dialogFrameLayout.findViewWithTag("titleTag");
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
        int px = h0_2.F(10);
        ViewGroup messageFrameLayout = (ViewGroup) dialogFrameLayout.findViewWithTag("bodyTag");
        TextView messageTextView = new TextView(getActivity());
        // The textContentPopup color set further down overrides any color this font style applies.
        FontStyle2 fontStyle2 = OtmlApplication.getOtmlFontStyleConfigurator().getFontStyle("DINOT-15--000000.100");
        OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(messageTextView, fontStyle2);
        messageTextView.setPadding(px, 0, px, 0);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageTextView.setText(msg);
        messageTextView.setTextColor(getResources().getColor(ColorRes.textContentPopup));
        messageTextView.setLayoutParams(textLayoutParams);

        // The wrapper is a LinearLayout so that the TextView's LinearLayout params apply.
        ViewGroup item = new LinearLayout(getActivity());
        item.addView(messageTextView);
        messageFrameLayout.addView(item);
        frameLayout.addView(inflate);
        builder.setCancelable(true);
        // The back key and outside taps reach this fragment's onCancel.
        builder.setOnCancelListener(this);
        // Only the cancel-tagged view gets a listener, because it is the one visible button.
        inflate.findViewWithTag("cancelTag").setOnClickListener(new ChoiceClickListener(this,1));
        return builder.create();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
