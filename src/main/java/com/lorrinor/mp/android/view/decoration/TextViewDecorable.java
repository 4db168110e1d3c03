/*
 * A TextView that calls a list of ViewDecorator objects around its own drawing: onDraw calls each
 * decorator's onBeforeDraw, then the normal TextView drawing, then each onAfterDraw, in the order
 * the decorators were added. The list is created on the first add and dropped by
 * removeAllViewDecorators, so it is null whenever no decorator is attached.
 */
package com.lorrinor.mp.android.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import decorators.ViewDecorator;

public class TextViewDecorable extends TextView {

	public TextViewDecorable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextViewDecorable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewDecorable(Context context) {
		super(context);
	}

	/**
	 * Stays null until the first add; every method that reads it checks for null first.
	 */
	private List<ViewDecorator> viewDecorators;

	public void addViewDecorator(ViewDecorator decorator) {
		if (viewDecorators == null) {
			viewDecorators = new ArrayList<ViewDecorator>(2);
		}
		viewDecorators.add(decorator);
	}

	private void afterDraw(Canvas canvas) {
		if (viewDecorators != null) {
			for (ViewDecorator viewDecorator : viewDecorators) {
				viewDecorator.onAfterDraw();
			}
		}
	}

	private void beforeDraw(Canvas canvas) {
		if (viewDecorators != null) {
			for (ViewDecorator viewDecorator : viewDecorators) {
				viewDecorator.onBeforeDraw();
			}
		}
	}

	public void removeAllViewDecorators() {
		if (viewDecorators != null)
			viewDecorators.clear();
		viewDecorators = null;
	}

	public void removeViewDecorator(ViewDecorator decorator) {
		if (viewDecorators != null)
			viewDecorators.remove(decorator);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		beforeDraw(canvas);
		super.onDraw(canvas);
		afterDraw(canvas);
	}
}
