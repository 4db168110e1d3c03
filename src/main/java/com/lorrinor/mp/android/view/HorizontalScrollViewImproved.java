/*
 * Reports the start and end of a scroll gesture through the onScrollStart and onScrollEnd hooks,
 * using two flags: one set once a drag or fling starts, and one held while a fling runs. fling
 * posts mScrollChecker, and the fling ends in onFlyEnd, which is reached from onScrollChanged when
 * the position stops or hits an edge, or from outside through finishFling. The static read and set
 * methods expose the private state to such outside code.
 */
package com.lorrinor.mp.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewImproved extends HorizontalScrollView {

	private static final int DELAY_MILLIS = 200;

	private int mPreviousPosition;

	private boolean mIsScrollStared;
	private boolean mIsFling;

	private Runnable mScrollChecker = new ViewRunnableWrapper(this, 0);

	public HorizontalScrollViewImproved(Context context) {
		this(context, null);
	}

	public HorizontalScrollViewImproved(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalScrollViewImproved(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onScrollStart() {

	}

	public void onScrollEnd() {

	}

	public static boolean readIsFling(HorizontalScrollViewImproved view) {
		return view.mIsFling;
	}

	public static int readPreviousPosition(HorizontalScrollViewImproved view) {
		return view.mPreviousPosition;
	}

	public static Runnable readScrollChecker(HorizontalScrollViewImproved view) {
		return view.mScrollChecker;
	}

	public static void setPreviousPosition(HorizontalScrollViewImproved view, int value) {
		view.mPreviousPosition = value;
	}

	public static void finishFling(HorizontalScrollViewImproved view) {
		view.onFlyEnd();
	}

	private void onFlyEnd() {
		removeCallbacks(mScrollChecker);
		mIsFling = false;
		mIsScrollStared = false;
		onScrollEnd();
	}

	public void fling(int velocityX) {
		super.fling(velocityX);

		// Only the first fling posts the checker; a fling during a fling leaves the running one in
		// place.
		if (!mIsFling) {
			mIsFling = true;

			post(mScrollChecker);

			if (!mIsScrollStared) {
				mIsScrollStared = true;
				onScrollStart();
			}
		}
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (mIsFling) {
			// For example, l equal to oldl means the scroll has stopped, and an l of 0 means the
			// left edge was reached.
			if (l == oldl || l >= getMeasuredWidth() || l == 0) {
				onFlyEnd();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);

		if (result && ev.getAction() == MotionEvent.ACTION_MOVE && !mIsScrollStared) {
			mIsScrollStared = true;
			onScrollStart();
		}

		if (result && ev.getAction() == MotionEvent.ACTION_UP) {
			if (!mIsScrollStared) {
				onScrollStart();
			}
			// While a fling runs, the end is left to onFlyEnd.
			if (!mIsFling) {
				onScrollEnd();
				mIsScrollStared = false;
			}
		}
		return result;
	}
}
