/*
 * Base class for components whose view contains one TextView, found through a private tag object.
 * Subclasses build the view in the three-argument getComponentView and must tag the TextView. The
 * final two-argument version checks for the tag, attaches a TextChangeWatcher and invalidates the
 * text and font. Text, alignment and font style arrive through attributes or parameter bundles and
 * set dirty flags. setCustomParametersToView applies gravity on every call, but text and font only
 * while they are flagged. The hooks with extra underscores receive whatever this class does not
 * handle itself.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import textstyle.FontStyle2;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;

public abstract class TextComponent2 extends OtmlComponent3 {

	/** Holds a special Object that can be used to reference the TextView. */
	private static final Object textViewTag = new Object();

	protected static final String CONTENT_ALIGN = "content_align";
	protected static final String CONTENT_V_ALIGN = "content_v_align";
	protected static final String FONT_STYLE_NAME = "font_style_name";
	protected static final String TEXT = "text";

	/**
	 * The two alignment fields are Gravity flags, combined with OR when they are applied.
	 */
	private int horizontalAlignment;
	private int verticalAlignment;
	/**
	 * While this is true, the next setCustomParametersToView writes the text to the TextView and
	 * then clears the flag.
	 */
	private boolean textInvalidated;
	private FontStyle2 fontStyle;

	/**
	 * While this is true and a style is set, the next apply pushes the font style to the TextView.
	 */
	private boolean fontInvalidated;
	private String text;

	public TextComponent2() {
		this(false);
	}

	public TextComponent2(final boolean widget) {
		super(widget);
		horizontalAlignment = getHorizontalContentAlignDefault();
		verticalAlignment = getVerticalContentAlignDefault();
		// New components start with empty text and both flags set, so the first apply writes
		// everything.
		fontInvalidated = true;
		text = "";
		textInvalidated = true;
	}

	public TextComponent2(final TextComponent2 another) {
		super(another);
		// The copy takes the text, alignment and font style reference, and raises both flags so
		// its own view receives them.
		fontInvalidated = true;
		textInvalidated = true;
		this.horizontalAlignment = another.horizontalAlignment;
		this.verticalAlignment = another.verticalAlignment;
		this.text = another.text;
		this.fontStyle = another.fontStyle;
	}

	public static void updateText(final TextComponent2 component, final String text) {
		// updateText and invalidateText set fields directly and raise no parameter-change flag.
		component.text = text;
	}

	public static void invalidateText(final TextComponent2 component) {
		component.textInvalidated = true;
	}

	public abstract View getComponentView(OtmlParameterResolver inflater, ViewGroup container, Object tag);

	@Override
	public final View getComponentView(final OtmlParameterResolver inflater, final ViewGroup container) {
		final Object textViewTag0 = textViewTag;

		final View rv = getComponentView(inflater, container, textViewTag0);
		// findViewWithTag also checks rv itself, so the subclass may return the tagged TextView
		// directly.
		final View tv = rv.findViewWithTag(textViewTag0);
		if(tv == null) {
			throw new IllegalStateException("Please tag the TextView with the provided tag object");
		}

		// Add listener
		((TextView) tv).addTextChangedListener(new TextChangeWatcher(this));

		// Both flags are raised so the next apply writes the text and font to the newly built
		// view.
		textInvalidated = true;
		setFontInvalidated();

		return rv;
	}

	public FontStyle2 getFontStyle() {
		return fontStyle;
	}

	public int getHorizontalContentAlign() {
		return horizontalAlignment;
	}

	/** The default value for the horizontal content alignment. Returns <code>Gravity.LEFT</code>. */
	public int getHorizontalContentAlignDefault() {
		return Gravity.LEFT;
	}

	@Override
	public String getParametrizationValue(final String jxpath) {
		// "text" is matched here without regard to case, while handleMapAttribute_ compares names
		// exactly.
		if(jxpath.equalsIgnoreCase(TEXT)) {
			return getText();
		}
		return super.getParametrizationValue(jxpath);
	}

	public final String getText() {
		return text;
	}

	/**
	 * Returns the TextView that was tagged with the {@link #textViewTag} object.
	 */
	public final TextView getTextView() {
		// This requires the view to exist. It returns null if no view carries the tag.
		return (TextView) getView().findViewWithTag(textViewTag);
	}

	public int getVerticalContentAlign() {
		return verticalAlignment;
	}

	/** The default value for the vertical content alignment. Returns <code>Gravity.TOP</code>. */
	public int getVerticalContentAlignDefault() {
		return Gravity.TOP;
	}

	@Override
	public final void handleMapAttribute_(final String name, final String value) {
		if(name.equals(TEXT)) {
			setText(value);
		} else if(name.equals(CONTENT_ALIGN)) {
			horizontalAlignment = parseHorizontalContentAlign(value);
		} else if(name.equals(CONTENT_V_ALIGN)) {
			verticalAlignment = parseVerticalContentAlign(value);
		} else if(name.equals(FONT_STYLE_NAME)) {
			// The style is looked up by name at parse time. Unlike setFontStyle, no change or font
			// flag is raised here.
			fontStyle = getOtmlFontStyleConfigurator().getStyle(value);
		} else {
			// Any attribute not handled above goes to the subclass hook.
			handleMapAttribute__(name, value);
		}
	}

	public void handleMapAttribute__(final String name, final String value) {
		// Do nothing
	}

	@Override
	public final void handleParameters__(final OtmlParameterResolver container, final Bundle newState) {
		// Text and font style are read independently, and a missing key leaves the current value
		// in place.
		final String textValue = newState.getString(TEXT);
		if(textValue != null) {
			setText(textValue);
		}

		final String newFontStyle = newState.getString(FONT_STYLE_NAME);
		if(newFontStyle != null) {
			setFontStyle(newFontStyle);
		}

		handleParameters___(container, newState);
	}

	public void handleParameters___(final OtmlParameterResolver container, final Bundle newState) {
		// Do nothing
	}

	@Override
	public final void setCustomParametersToView(final View container) {
		// The cast assumes the tagged TextView exists inside container.
		final TextView tv = (TextView) container.findViewWithTag(textViewTag);

		// Set alignment
		tv.setGravity(horizontalAlignment | verticalAlignment);

		// Set text
		if(textInvalidated) {
			// If setTextKeepState throws, plain setText is used instead.
			try {
				// Work-around for bug on TextView.setText() that causes an Exception if the text
				// view currently displays a Spannable with text selection (i.e. it is selected
				// by the user)
				tv.setTextKeepState(text);
			} catch(final Exception e) {
				tv.setText(text);
			}
			// The flag is cleared only after one of the two writes succeeds; if setText also
			// throws, the flag stays set.
			textInvalidated = false;
		}

		// Set custom parameters
		setCustomParametersToView_(container);

		// Set font
		FontStyle2 fontStyle0 = fontStyle;
		// If no style is set, the flag stays raised, so a style assigned later is still applied.
		if(fontInvalidated && fontStyle0 != null) {
			OtmlApplication.getOtmlFontStyleConfigurator().applyStyle(tv, fontStyle0);
			fontInvalidated = false;
		}
	}

	public void setCustomParametersToView_(final View container) {
		// Do nothing
	}

	public void setFontInvalidated() {
		fontInvalidated = true;
	}

	public void setFontStyle(final FontStyle2 fontStyle) {
		this.fontStyle = fontStyle;
		this.setOtmlParametersChanged();
		setFontInvalidated();
	}

	public void setHorizontalContentAlign(final int textGravity) {
		horizontalAlignment = textGravity;
		this.setOtmlParametersChanged();
	}

	/**
	 * @param text to be shown by the textView
	 */
	public void setText(final String text) {
		// The text is flagged for the next apply and a parameter change is raised.
		this.text = text;
		textInvalidated = true;
		this.setOtmlParametersChanged();
	}

	public void setVerticalContentAlign(final int textGravity) {
		verticalAlignment = textGravity;
		this.setOtmlParametersChanged();
	}

	@Override
	public String toString() {
		return "OtmlTextComponent " +
				"[text=" + text +
				", alignment=" + (horizontalAlignment | verticalAlignment) +
				", fontStyle=" + fontStyle +
				']' + super.toString();
	}

	/**
	 * Does the same as setFontStyle(FontStyle2), but first resolves the style by name through the
	 * configurator.
	 */
	public void setFontStyle(final String fontStyleName) {
		final FontStyle2 style = getOtmlFontStyleConfigurator().getStyle(fontStyleName);
		this.fontStyle = style;
		this.setOtmlParametersChanged();
		setFontInvalidated();

	}


}
