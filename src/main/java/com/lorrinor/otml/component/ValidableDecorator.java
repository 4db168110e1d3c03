/*
 * Vertical layout that places a view above a validation message line. The message line, with an
 * icon and the configured font style, stays GONE until a non-empty error is set, so it takes no
 * space while hidden. getValidationError reports text only while the line is visible, so hiding
 * the line is enough to clear the error for callers.
 */
package com.lorrinor.otml.component;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinor.otml.OtmlApplication;
import drawable.DrawableFactory;
import text.StringUtils;

public class ValidableDecorator extends LinearLayout{

    public View decorated;
    private TextView validationErrorTextView;

    public ValidableDecorator(View decorated) {
	// The layout uses the wrapped view's context, and the wrapped view is added first so the
	// message sits below it.
	super(decorated.getContext());
	this.decorated  = decorated;
	setOrientation(LinearLayout.VERTICAL);
	validationErrorTextView = new TextView(getContext());
	validationErrorTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ));
	validationErrorTextView.setVisibility(View.GONE);
	validationErrorTextView.setCompoundDrawablePadding(androidx.activity.h0_2.F(6));
	validationErrorTextView.setCompoundDrawablesWithIntrinsicBounds(
		DrawableFactory.INSTANCE.withTint(OtmlApplication.getValidationIcon(), null),
		null, null, null);
	OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(validationErrorTextView, OtmlApplication.getValidationFontStyle());
	addView(decorated);
	addView(validationErrorTextView);
    }

    public void clearValidationError () {
	// Null hides the line; the old text stays in the TextView, but getValidationError no longer
	// returns it.
	setValidationError(null);
    }

    public String getValidationError () {
	if (validationErrorTextView.getVisibility() == View.VISIBLE) {
	    CharSequence seq = validationErrorTextView.getText();
	    return seq == null ? "" : seq.toString();
	} else {
	    return "";
	}
    }

    public void setValidationError (String error) {
	// Null and empty both hide the line without changing its text.
	if (StringUtils.isNotEmpty(error)) {
	    validationErrorTextView.setVisibility(View.VISIBLE);
	    validationErrorTextView.setText(error);
	} else {
	    validationErrorTextView.setVisibility(View.GONE);
	}
    }

    // Getters
    public TextView getvalidationErrorTextView(){
        return this.validationErrorTextView;
    }

    public View getDecorated(){
        return this.decorated;
    }
}
