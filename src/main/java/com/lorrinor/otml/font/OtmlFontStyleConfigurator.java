package com.lorrinor.otml.font;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

import androidx.activity.h0_2;

import textstyle.FontStyle2;
import textstyle.FontStyleConfigurator;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the text span built from a font style.
 */
public final class OtmlFontStyleConfigurator {

/**
 * Text span whose color follows the view's drawable state, with typeface and size from a font
 * style.
 */
public static class OtmlFontStyleSpan extends TextAppearanceSpan {
    
    /**
     * These stand in for the parent's own appearance values, which get placeholder arguments.
     */
    private final ColorStateList mTextColor;
    private final int mTextSize;
    private final Typeface mTypeface;

    public OtmlFontStyleSpan(FontStyle2 fontStyle) {
        // Placeholder arguments for the parent; this class keeps its own color, size and typeface
        // in place of the parent's values.
        super("", 0, 0, null, null);
        mTypeface = fontStyle.typeface;
        final List<Integer> stateColors;
        final List<int[]> stateSpecs;
        final Integer enabled = fontStyle.enabledColor;
    	final Integer defaultFocused = fontStyle.defaultFocusedColor;
    
    	final Integer disabledFocused = fontStyle.disabledFocusedColor;

		final Integer pressedFocused = fontStyle.pressedFocusedColor;

		final Integer checkableNonCheckedFocused= fontStyle.checkableNonCheckedFocusedColor;

		stateColors = new ArrayList<Integer>();
		stateSpecs = new ArrayList<int[]>();

		// ColorStateList takes the first spec that matches, so the narrower focused combinations
		// come before the plain states.
		if(checkableNonCheckedFocused!= null) {
			stateSpecs.add (FontStyleConfigurator.STATES_CHECKABLE_NON_CHECKED_FOCUSED);
			stateColors.add(checkableNonCheckedFocused);
		}
		if(pressedFocused != null) {
			stateSpecs.add (FontStyleConfigurator.STATES_PRESSED_FOCUSED);
			stateColors.add(pressedFocused);
		}
		if(disabledFocused!= null) {
			stateSpecs.add (FontStyleConfigurator.STATES_DISABLED_FOCUSED);
			stateColors.add(disabledFocused);
		}
		if(defaultFocused != null) {
			stateSpecs.add (FontStyleConfigurator.STATES_DEFAULT_FOCUSED);
			stateColors.add(defaultFocused);
		}
		// The default focused color is used for the plain default state as well.
		if(defaultFocused != null) {
			stateSpecs.add (FontStyleConfigurator.STATES_DEFAULT);
			stateColors.add(defaultFocused);
		}
		// The pressed focused color also covers plain pressed.
		if(pressedFocused != null) {
			stateSpecs.add (FontStyleConfigurator.STATES_PRESSED);
			stateColors.add(pressedFocused);
		}
		// Enabled is the broadest state, so it comes last and only catches what the earlier specs
		// miss.
		if(enabled        != null) {
			stateSpecs.add (FontStyleConfigurator.STATES_ENABLED);
			stateColors.add(enabled);
		}

		// With no colors set, both arrays are empty and getColorForState falls back to 0, which is
		// transparent.
		int[] colors =new int [stateColors.size()];
		// The two lists run in parallel: entry i of each pairs a spec with its color, so entries
		// must be added in pairs.
		int[][] states =new int [stateSpecs.size()][];
		for (int i=0;i<stateColors.size();i++) {
			colors[i] =  stateColors.get(i);
		}
		for (int i=0;i<stateSpecs.size();i++) {
			states[i] =  stateSpecs.get(i);
		}

        final ColorStateList colorStates = new ColorStateList(states,colors);
        
        mTextSize =  h0_2.F(fontStyle.textSize);
        mTextColor = colorStates;

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Typeface and size are applied first, then color. The parent's own placeholder values are
        // never applied, since super is not called.
        updateMeasureState(ds);
        if (mTextColor != null) {
            // Uses the drawable state of the paint when the span is drawn; unmatched states give
            // 0.
            final int currentColor = mTextColor.getColorForState(ds.drawableState, 0);
            ds.setColor(currentColor);
        }
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        if (mTypeface != null) {
            ds.setTypeface(mTypeface);
        }
        // Size 0 or less keeps the paint's own text size.
        if(mTextSize>0) {
        	ds.setTextSize(mTextSize);
        }
       
    }
}

    /**
     * No instances; the class only holds the span.
     */
    private OtmlFontStyleConfigurator() {
    }
}
