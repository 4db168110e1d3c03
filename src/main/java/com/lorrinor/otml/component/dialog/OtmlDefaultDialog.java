/*
 * Builds the dialog's view tree in code: a vertical column holding a title, a coloured rule, a
 * weighted body frame, a thin divider and a row with a back button and an ok button. The tag
 * objects passed in by OtmlDialog are set on the title, the body frame and both buttons, so the
 * caller can find them afterwards with findViewWithTag to set the title text, wire the clicks and
 * inflate content into the frame. The two allowed flags decide which buttons and whether the
 * button row are shown.
 */
package com.lorrinor.otml.component.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.h0_2;

import com.lorrinor.otml.DrawableRes;
import com.lorrinor.otml.component.view.IcsLinearLayout;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 *
 * <h2>OtmlDefaultDialog</h2>
 * <p>The default implementation of a dialog to be used in Otml based apps.</p>
 * @see OtmlDialog
 *
 */
public class OtmlDefaultDialog extends OtmlDialog {



  /**
   * Returns a root that is not yet attached and receives texts that OtmlDialog has already
   * localized; OtmlDialog throws if no FrameLayout carries bodyFrameLayoutTag, so the tag on
   * bodyFrame must stay.
   */
  @SuppressLint("NewApi")
  @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, Object titleTextViewTag,
            Object bodyFrameLayoutTag, Object okButtonTag, Object backButtonTag, boolean isBackAllowed, boolean isOkAllowed,
                               String backButtonTextString, String okButtonTextString) {

        Context ctx = inflater.getContext();

        // the root layout
        android.widget.LinearLayout linearLayout = new android.widget.LinearLayout(ctx);
        // The root fills its parent, with the same margin, h0_2.F(20), on all four sides.
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        int margin = h0_2.F(20);
        params.bottomMargin = margin;
        params.topMargin = margin;
        params.leftMargin = margin;
        params.rightMargin = margin;
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(0xfff4f4f4);

        // title
        android.widget.TextView titleTextView = new android.widget.TextView(ctx);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        margin = h0_2.F(10);
        params.bottomMargin = margin;
        params.topMargin = margin;
        params.leftMargin = margin;
        params.rightMargin = margin;
        titleTextView.setLayoutParams(params);
        // The title is cut to two lines at most, with an ellipsis at the end when it is longer.
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setMaxLines(2);
        titleTextView.setTextColor(0xff33b5e5);
        // Sized in sp, so the title follows the user's font scale.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // OtmlDialog finds the title by this tag to set its text and to hide it when the title is
        // empty.
        titleTextView.setTag(titleTextViewTag);
        linearLayout.addView(titleTextView);

        // title separator
        View titleSeparator = new View(ctx);
        titleSeparator.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h0_2.F(2)));
        titleSeparator.setBackgroundColor(0xff33b5e5);
        linearLayout.addView(titleSeparator);

        // body
        android.widget.FrameLayout bodyFrame = new android.widget.FrameLayout(ctx);
        params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height WRAP_CONTENT with weight 1 lets the body take the vertical space left over by the
        // title, the separators and the button row, which keeps the buttons at the bottom of the
        // full-height root.
        params.weight = 1;
        bodyFrame.setLayoutParams(params);
        bodyFrame.setTag(bodyFrameLayoutTag);
        linearLayout.addView(bodyFrame);

        // bottom separator
        View bottomSeparator = new View(ctx);
        bottomSeparator.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h0_2.F(1)));
        bottomSeparator.setBackgroundResource(DrawableRes.list_divider_holo_light);
        linearLayout.addView(bottomSeparator);

        // button layout
        IcsLinearLayout buttonLayout = new IcsLinearLayout(ctx);
        buttonLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setDividerDrawable(getResources().getDrawable(DrawableRes.list_divider_holo_light));
        // The divider is asked for only between children, giving one line between the two buttons
        // and none at the ends.
        buttonLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        buttonLayout.setDividerPadding(0);
        buttonLayout.setMinimumHeight(h0_2.F(48));
        linearLayout.addView(buttonLayout);

        // back button
        Button backButton = new Button(ctx);
        backButton.setBackgroundResource(DrawableRes.item_background_holo_light);
        // Each button has width 0 and weight 1, which asks for an equal split of the row's width.
        params = new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        backButton.setLayoutParams(params);
        backButton.setMinWidth(h0_2.F(110));
        backButton.setText(backButtonTextString);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backButton.setTag(backButtonTag);
        buttonLayout.addView(backButton);

        // ok button
        Button okButton = new Button(ctx);
        okButton.setBackgroundResource(DrawableRes.item_background_holo_light);
        params = new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        okButton.setLayoutParams(params);
        okButton.setMinWidth(h0_2.F(110));
        okButton.setText(okButtonTextString);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        okButton.setTag(okButtonTag);
        buttonLayout.addView(okButton);

        // With neither button allowed the whole row is hidden, so its 48 minimum height takes no
        // space; the bottom separator above it stays visible.
        if( !isBackAllowed && !isOkAllowed )
            buttonLayout.setVisibility(android.view.View.GONE);

        if( !isBackAllowed )
            backButton.setVisibility(android.view.View.GONE);

        if( !isOkAllowed )
            okButton.setVisibility(android.view.View.GONE);

        return linearLayout;

    }

    /**
     * Hands view-model creation an empty extras object, so it supplies no values through it.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
}
