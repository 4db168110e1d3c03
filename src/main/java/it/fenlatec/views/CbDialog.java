/*
 * Builds a popup dialog's view tree in code: a vertical container with a title row, a weighted
 * body frame that callers fill and, when at least one button label is non-empty, a divider line
 * and a row of buttons. getContentView assembles the title and body, then calls viewButton.
 * viewButton chooses the button factory overloads and uses the showCancel and display flags to
 * decide which buttons and divider are visible. Callers find the title, body and buttons
 * afterwards through the tag objects they pass in. Subclasses change the title padding through
 * getContentMargin, as CbDialogNoMargin does, or restyle buttons by overriding the factories.
 */
package it.fenlatec.views;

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
import androidx.appcompat.app.DialogTitleTypeface;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.dialog.OtmlDialog;

import textstyle.FontStyle2;

import it.fenlatec.ColorRes;
import it.fenlatec.DrawableRes;

public class CbDialog extends OtmlDialog {
    /**
     * Taken from the inflater at the start of each getContentView call; the views built there are
     * created with it.
     */
    private Context context;

    /**
     * Lays the buttons out side by side and hides some of them by flag. With showCancel and
     * display both true, both buttons show with a divider between them. With showCancel false the
     * negative button is GONE. With display false the positive button is GONE and no divider is
     * added. For example, CbAlertDialogFragment passes true and false, which leaves only the
     * negative button.
     */
    private View viewButton(Context context, LinearLayout.LayoutParams layoutParams, String positive, Object okTag, Object cancelTag, String negative, boolean showCancel, boolean display) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // EqualHeightLinearLayout stretches every button to the tallest one's height, so a
        // two-line label does not leave the other button shorter.
        LinearLayout linearLayout2 = new EqualHeightLinearLayout(context);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        // Without this, buttons with different line counts would be shifted to line up their text
        // baselines.
        linearLayout2.setBaselineAligned(false);
        View negativeButton = getNegativeButton(context, cancelTag, negative);
        // Single-button mode goes through the four-argument overload, which subclasses can
        // override; in this class it returns the same button.
        View positiveButton = showCancel ? getPositiveButton(context, okTag, positive) : getPositiveButton(context, okTag, positive, true);

        if (!display) {
            negativeButton = getNegativeButton(context, cancelTag, negative, true);
        }
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(h0_2.F(1), LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout2.addView(negativeButton);
        // The divider is added only when both buttons will be visible.
        if (showCancel && display) {
            view.setBackgroundColor(context.getResources().getColor(ColorRes.fillercolorPopupSmt));
            linearLayout2.addView(view);
        }
        linearLayout2.addView(positiveButton);
        // GONE drops the hidden button from layout, so the remaining weighted button spans the
        // whole row.
        if (!showCancel) {
            negativeButton.setVisibility(View.GONE);
        }
        if (!display) {
            positiveButton.setVisibility(View.GONE);
        }
        View alignView = new View(context);
        alignView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h0_2.F(0)));
        linearLayout.addView(linearLayout2);
        linearLayout.addView(alignView);
        return linearLayout;
    }

    /**
     * Sets the padding on the top and sides of the title text; subclasses override it.
     */
    public int getContentMargin() {
        return h0_2.F(20);
    }

    /**
     * Delegates to the three-argument version without using the flag, leaving a hook for
     * subclasses.
     */
    public Button getPositiveButton(Context context, Object tag, String title, boolean b) {
        return getPositiveButton(context, tag, title);
    }

    public Button getNegativeButton(Context context, Object tag, String title, boolean b) {
        return getNegativeButton(context, tag, title);
    }


    /**
     * Returns the content tree without attaching it; the caller adds it to its own container, as
     * CbAlertDialogFragment does. Note the argument order: negative comes before positive here,
     * while viewButton takes positive first.
     */
    @Override
    public View getContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle, Object titleTag, Object bodyTag, Object okTag, Object cancelTag, boolean showTwoButtons, boolean display, String negative, String positive) {
        this.context = layoutInflater.getContext();
        LinearLayout gridLayout = new LinearLayout(context);
        gridLayout.setBackgroundColor(context.getResources().getColor(ColorRes.titoloPopup));
        LinearLayout.LayoutParams cellMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        h0_2.F(20);
        // The minimum width is five sixths of h0_2.L(), truncated; a value of 1080 gives 900.
        gridLayout.setMinimumWidth((int) (h0_2.L() * 0.8333333333333334d));
        gridLayout.setOrientation(LinearLayout.VERTICAL);

        int smallMargin = h0_2.F(10);
        int contentMargin = getContentMargin();
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setBackgroundColor(titleLayout.getResources().getColor(ColorRes.titoloPopup));
        TextView titleTextView = new TextView(context);
        titleLayout.addView(titleTextView);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int titlePaddingTop = h0_2.F(15);
        titleLayoutParams.bottomMargin = 0;
        titleLayoutParams.topMargin = titlePaddingTop;
        titleLayoutParams.leftMargin = titlePaddingTop;
        titleLayoutParams.rightMargin = titlePaddingTop;
        // Titles longer than two lines are cut with an ellipsis at the end.
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setMaxLines(2);
        titleTextView.setTypeface(DialogTitleTypeface.CONDENSED_BOLD);
        // The font style applied afterwards may override this size.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        titleTextView.setTag(titleTag);
        // Top and side padding follow getContentMargin; the bottom uses the smaller margin.
        titleTextView.setPadding(contentMargin, contentMargin, contentMargin, smallMargin);
        FontStyle2 fontStyle2 = OtmlApplication.getOtmlFontStyleConfigurator().getFontStyle("DINOT-18--FFFFFF.100");
        OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(titleTextView, fontStyle2);
        // Set after the font style so that this color wins over any color the style applies.
        titleTextView.setTextColor(context.getResources().getColor(ColorRes.titlecolorPopupPress));
        gridLayout.addView(titleLayout);
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams subTitleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the body take any extra vertical space in the container, between the title
        // and the buttons.
        subTitleLayoutParams.weight = 1.0f;
        subTitleLayoutParams.setMargins(0, smallMargin, 0, 0);
        frameLayout.setPadding(smallMargin, smallMargin, smallMargin, smallMargin);
        frameLayout.setLayoutParams(subTitleLayoutParams);
        frameLayout.setBackgroundColor(context.getResources().getColor(ColorRes.popupColorInferiore));
        // Callers look the body up by this tag to add their content.
        frameLayout.setTag(bodyTag);
        gridLayout.addView(frameLayout);
        // Null and empty labels both count as absent. When both are absent, neither the divider
        // nor the button row is added, leaving a dialog with no buttons.
        if ((positive != null && !positive.equals("")) || (negative != null && !negative.equals(""))) {
            LinearLayout lineResiduo = new LinearLayout(context);
            lineResiduo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h0_2.F(1)));
            lineResiduo.setBackgroundColor(context.getResources().getColor(ColorRes.fillercolorPopupSmt));
            gridLayout.addView(lineResiduo);
            gridLayout.addView(viewButton(context, subTitleLayoutParams, positive, okTag, cancelTag, negative, showTwoButtons, display));
        }
        return gridLayout;

    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }


    /**
     * Width 0 with weight 1 makes the visible buttons share the row equally.
     */
    public Button getNegativeButton(Context context, Object tag, String title) {
        Button negativeButton = new Button(context);
        LinearLayout.LayoutParams negativeButtonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        negativeButtonParams.weight = 1.0f;
        negativeButton.setLayoutParams(negativeButtonParams);
        negativeButton.setText(title);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        FontStyle2 fontStyle2 = OtmlApplication.getOtmlFontStyleConfigurator().getFontStyle("DINOT-17--BA2C41.100");
        OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(negativeButton, fontStyle2);
        negativeButton.setTag(tag);
        // This is a color state list, so the text color follows the button's pressed and other
        // states.
        negativeButton.setTextColor(OtmlApplication.getContext().getResources().getColorStateList(ColorRes.selector_text_dialog_ok));
        negativeButton.setBackgroundResource(DrawableRes.selector_color_dialog_button);
        return negativeButton;
    }

    /**
     * Built like the negative button; only the font style name differs.
     */
    public Button getPositiveButton(Context context, Object tag, String title) {
        Button positiveButton = new Button(context);
        LinearLayout.LayoutParams positiveButtonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        positiveButtonParams.weight = 1.0f;
        positiveButton.setLayoutParams(positiveButtonParams);
        positiveButton.setText(title);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        FontStyle2 fontStyle2 = OtmlApplication.getOtmlFontStyleConfigurator().getFontStyle("DINOT-17-Bold-BA2C41.100");
        OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(positiveButton, fontStyle2);
        positiveButton.setTag(tag);
        positiveButton.setTextColor(OtmlApplication.getContext().getResources().getColorStateList(ColorRes.selector_text_dialog_ok));
        positiveButton.setBackgroundResource(DrawableRes.selector_color_dialog_button);
        return positiveButton;
    }

}
