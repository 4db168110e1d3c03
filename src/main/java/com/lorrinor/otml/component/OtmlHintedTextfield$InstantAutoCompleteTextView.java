package com.lorrinor.otml.component;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import com.lorrinor.mp.android.view.MPAutoCompleteTextView;

/**
 * Auto-complete view that can open its list as soon as it gains focus, with any text length.
 */
public class OtmlHintedTextfield$InstantAutoCompleteTextView  extends MPAutoCompleteTextView {
	
	/**
	 * True only while attached to a window; focus changes before attach must not open a drop-down.
	 */
	private boolean isCreateView = false;
	private boolean openDropDownOnFocusGain;
	
	
	public OtmlHintedTextfield$InstantAutoCompleteTextView (Context context, boolean openDropDownOnFocusGain) {
		super(context);
		this.openDropDownOnFocusGain = openDropDownOnFocusGain;
		this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
			
			@Override
			public void onViewDetachedFromWindow(View v) {
				setIsCreateView(OtmlHintedTextfield$InstantAutoCompleteTextView.this, false);
			}
			
			@Override
			public void onViewAttachedToWindow(View v) {
				setIsCreateView(OtmlHintedTextfield$InstantAutoCompleteTextView.this, true);
			}
		});
	}

	@Override
	public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// KEYCODE_DEL is passed to refilter on the current text, then the list is shown; the super
		// call comes after.
		if (isCreateView && focused && openDropDownOnFocusGain) {
			super.performFiltering(getText(), KeyEvent.KEYCODE_DEL);
			showDropDown();
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	
	public static void setIsCreateView(OtmlHintedTextfield$InstantAutoCompleteTextView instantAutoCompleteTextView, boolean isCreateView) {
		instantAutoCompleteTextView.isCreateView = isCreateView;
	}
	
	/**
	 * The threshold is stored here, so getThreshold returns what was set, with negatives raised to
	 * 0.
	 */
	private int myThreshold;
	
	@Override
	public int getThreshold() {
		return myThreshold;
	}

	@Override
	public void setThreshold(int threshold) {
		if (threshold < 0) {
			threshold = 0;
		}
		myThreshold = threshold;
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}

}
