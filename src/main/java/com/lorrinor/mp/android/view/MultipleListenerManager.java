/*
 * Fans each Android view callback (click, editor action, touch, focus change) out to a list of
 * listeners, so one view can serve several handlers through a single registered object. Callers
 * add or remove listeners here, then set this object as the view's listener, and each incoming
 * event is passed to the listeners in the order they were added. The callbacks that return a
 * boolean report the event as handled if any listener handled it.
 */
package com.lorrinor.mp.android.view;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;
import java.util.List;

public class MultipleListenerManager implements OnFocusChangeListener, OnEditorActionListener, OnTouchListener, OnClickListener,
		FocusAwareView {

	/**
	 * Plain lists, so a listener added twice is called twice, and a single remove drops only its
	 * first occurrence.
	 */
	private List<OnFocusChangeListener> focusChangeListeners;
	private List<OnEditorActionListener> editorActionListeners;
	private List<OnTouchListener> onTouchListeners;
	private List<OnClickListener> onClickListeners;

	public MultipleListenerManager() {
		// The capacities are only sizing hints; each list grows as listeners are added.
		focusChangeListeners = new ArrayList<OnFocusChangeListener>(3);
		editorActionListeners = new ArrayList<OnEditorActionListener>(1);
		onTouchListeners = new ArrayList<OnTouchListener>(1);
		onClickListeners = new ArrayList<OnClickListener>(1);
	}

	@Override
	public void addOnClickListener(OnClickListener listener) {
		onClickListeners.add(listener);
	}

	@Override
	public void addOnEditorActionListener(OnEditorActionListener listener) {
		editorActionListeners.add(listener);
	}

	@Override
	public void addOnFocusChangeListener(OnFocusChangeListener listener) {
		focusChangeListeners.add(listener);
	}

	/**
	 * Returns the live list, so changes the caller makes to it alter which listeners get notified.
	 */
	public List<OnClickListener> getOnClickListeners() {
		return onClickListeners;
	}

	public List<OnEditorActionListener> getOnEditorActionListeners() {
		return editorActionListeners;
	}

	public List<OnFocusChangeListener> getOnFocusChangeListeners() {
		return focusChangeListeners;
	}

	@Override
	public void onClick(View v) {
		// A listener that adds or removes click listeners while being notified makes this loop
		// throw ConcurrentModificationException.
		for (OnClickListener listener : onClickListeners) {
			listener.onClick(v);
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		for (OnEditorActionListener listener : editorActionListeners) {
			// The non-short-circuit |= makes every listener run even after one has returned true;
			// with no listeners the action is reported unhandled.
			result |= listener.onEditorAction(v, actionId, event);
		}
		return result;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		for (OnFocusChangeListener listener : focusChangeListeners) {
			listener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		for (OnTouchListener listener : onTouchListeners) {
			// Same any-true rule as onEditorAction, so one consuming listener does not stop the
			// others from seeing the touch.
			result |= listener.onTouch(v, event);
		}
		return result;
	}

	public void removeOnClickListener(OnClickListener listener) {
		onClickListeners.remove(listener);
	}

	public void removeOnEditorActionListener(OnEditorActionListener listener) {
		editorActionListeners.remove(listener);
	}

	@Override
	public void removeOnFocusChangeListener(OnFocusChangeListener listener) {
		focusChangeListeners.remove(listener);
	}

}
