/*
 * Horizontal scroll view whose only child is a row holding a text view and a button, and which
 * reports when scrolling has settled. startScrollerTask records scrollX and posts the kind 0
 * TaskRunnable newCheck milliseconds later. That task compares the recorded position with the
 * current one and, while they differ, records the position again and reposts, so polling continues
 * until two checks 100 ms apart see the same offset. The listener's owner then gets
 * onAnimationFinished with the last offset and direction tracked by onScrollChanged. This view is
 * registered as its own listener, so it posts a ScrollRunnable with that offset.
 */
package com.lorrinor.otml.component;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyScrollView extends HorizontalScrollView implements AnimationFinishListener {
    public static final short LEFT_TO_RIGHT = 0;
    public static final short RIGHT_TO_LEFT = 1;
    private AnimationFinishListener animationFinishedListener;
    private Button button;
    private short direction;
    private int initialPosition;
    /**
     * Delay in milliseconds before the first check; TaskRunnable reposts with its own fixed 100,
     * so changing this value alone changes only the first wait.
     */
    private final int newCheck;
    private TagInterface onScrollStoppedListener;
    private final Runnable scrollerTask;
    /**
     * Latest offset seen by onScrollChanged; this, not the polled position, is what is reported
     * when scrolling stops.
     */
    private int last;

    public MyScrollView(SlidingView slidingView, Context context) {
	super(context);
	this.newCheck = 100;
	this.last = 0;

	initComponents();
	this.scrollerTask = new TaskRunnable(this, 0);
	this.setOnTouchListener(new ScrollTouchListener(this));
	// TaskRunnable casts this listener to ScrollStoppedListener and reads its field b. A listener of another type
	// makes that cast throw.
	this.setOnScrollStoppedListener(new androidx.appcompat.app.ScrollStoppedListener(this));
    }

    /**
     * Initializes and adds components to be viewed like buttons, textview, linear and frame layout
     */
    private void initComponents() {
	int screenDimension = androidx.activity.h0_2.L();
	TextView text = new TextView(this.getContext());
	this.button = new Button(this.getContext());
	text.setLayoutParams(new LayoutParams(screenDimension, LayoutParams.WRAP_CONTENT));
	this.button.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	final LinearLayout internalWrapper = new LinearLayout(this.getContext());
	internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
	FrameLayout.LayoutParams internalWrapperParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	internalWrapper.setLayoutParams(internalWrapperParams);
	internalWrapper.addView(text);
	internalWrapper.addView(this.button);
	this.setAnimationFinishedListener(this);
	LayoutParams params0 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	this.setLayoutParams(params0);
	this.setHorizontalScrollBarEnabled(false);
	this.addView(internalWrapper);
    }

    public void setAnimationFinishedListener(AnimationFinishListener listener) {
        this.animationFinishedListener = listener;
    }

    public void setOnScrollStoppedListener(TagInterface listener) {
        this.onScrollStoppedListener = listener;
    }

    /**
     * Each polling run starts here; the constructor only builds the task and does not post it.
     */
    public void startScrollerTask() {
	this.initialPosition = this.getScrollX();
	this.postDelayed(this.scrollerTask, newCheck);
    }

    @Override
    public void onAnimationFinished(int lastPosition, short direction) {
	this.post(new ScrollRunnable(this, lastPosition));
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
	super.onScrollChanged(l, t, oldl, oldt);
	this.last = l;
	// Direction becomes 1 only when the offset grew, for example oldl 40 to l 55; an equal or
	// smaller offset gives 0.
	if (l > oldl) {
	    this.direction = 1;
	} else {
	    this.direction = 0;
	}
    }

    // Getters
    public static Button getButton(MyScrollView instance){
        return instance.button;
    }

    public static AnimationFinishListener getAnimationFinishedListener(MyScrollView instance){
        return instance.animationFinishedListener;
    }

    public static TagInterface getOnScrollStoppedListener(MyScrollView instance){
        return instance.onScrollStoppedListener;
    }

    public static int getInitialPosition(MyScrollView instance){
        return instance.initialPosition;
    }

    public static short getDirection(MyScrollView instance){
        return instance.direction;
    }

    public static int getLast(MyScrollView instance){
        return instance.last;
    }

    public static Runnable getScrollerTask(MyScrollView instance){
        return instance.scrollerTask;
    }

    // Setters
    public static void setInitialPosition(MyScrollView instance, int initialPosition){
        instance.initialPosition = initialPosition;
    }
}
