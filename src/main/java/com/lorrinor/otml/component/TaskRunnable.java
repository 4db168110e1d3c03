package com.lorrinor.otml.component;

import android.view.View;
import android.widget.Toast;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.util.KeyboardHelper;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
	// kind decides how target is cast. Kind 0 expects a MyScrollView, kind 1 a ShowKeyboardTask whose field c is
	// a View, and any other kind a String shown as a long toast.
	switch (this.kind) {
	    case 0:
		MyScrollView instance = (MyScrollView)this.target;
		int currentPosition = instance.getScrollX();
		// If scrollX has not changed since the last check, scrolling has stopped.
		if(MyScrollView.getInitialPosition(instance) - currentPosition == 0){
		    // has stopped
		    if (MyScrollView.getOnScrollStoppedListener(instance) != null) {
			MyScrollView owner = (MyScrollView) ((androidx.appcompat.app.ScrollStoppedListener) MyScrollView.getOnScrollStoppedListener(instance)).b;
			MyScrollView.getAnimationFinishedListener(owner).onAnimationFinished(MyScrollView.getLast(owner), MyScrollView.getDirection(owner));
		    }
		}else{
		    // Still moving: take a new baseline and check again in 100 ms, matching newCheck in
		    // MyScrollView.
		    MyScrollView.setInitialPosition(instance, instance.getScrollX());
		    instance.postDelayed(MyScrollView.getScrollerTask(instance), 100L);
		}
		break;
	    case 1:
		KeyboardHelper.showKeyboard((View) ((androidx.appcompat.widget.ShowKeyboardTask) target).c);
		break;
	    default:
		Toast.makeText(OtmlApplication.getContext(), ((String) target), Toast.LENGTH_LONG).show();
	}
    }
}
