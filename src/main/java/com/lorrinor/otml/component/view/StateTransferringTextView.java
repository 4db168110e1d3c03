/*
 * Label-like TextView that passes its pressed and selected state, and its clicks, on to a target
 * component's view. A click on an OtmlCheckableImage target flips its checked flag, syncs it and
 * fires its "click" trigger, with clicks debounced at 300 ms. A click on any other target toggles
 * the target's view if that view is Checkable. setTargetComponent sets the target and
 * clearTargetComponent removes it; with no target, presses and clicks affect only this view.
 */
package com.lorrinor.otml.component.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.widget.Checkable;
import android.widget.TextView;

import com.lorrinor.otml.component.OtmlCheckableImage;
import com.lorrinor.otml.component.OtmlComponent3;

public class StateTransferringTextView extends TextView implements OnClickListener{

	/**
	 * Scaled touch slop for this context, read once in init.
	 */
	private int mTouchSlop;
	/**
	 * Component whose view mirrors this view; may be null, and each use checks for that.
	 */
	private OtmlComponent3 targetComponent;

	public StateTransferringTextView(Context context) {
		super(context);
		this.init();
	}

	public StateTransferringTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public StateTransferringTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.init();
	}
	
	public void clearTargetComponent(){
		this.targetComponent = null;
	}
	
	private void dispatchSetPressedToTargets(boolean pressed){
		if (this.targetComponent != null) {
			View targetView = this.targetComponent.getView();
			if (targetView != null) {
				targetView.setPressed(pressed);
			}
		}
	}

	/** dispatch set pressed will be triggered by:
	 *   1. click event;
	 *   2. setPressed(boolean) called.
	 */
	@Override
	public void dispatchSetPressed(boolean pressed) {		
		super.dispatchSetPressed(pressed);
		// Runs after super, so this view's own pressed state is applied before the target's.
		this.dispatchSetPressedToTargets(pressed);
	}

	@Override
	public void dispatchSetSelected(boolean selected) {
		super.dispatchSetPressed(selected);
		if (this.targetComponent != null) {
			View targetView = this.targetComponent.getView();
			if (targetView != null) {
				targetView.setSelected(selected);
			}
		}
	}

	public void init(){
		ViewConfiguration vc = ViewConfiguration.get(this.getContext());
        mTouchSlop = vc.getScaledTouchSlop();
        // Registering itself as click listener is what routes clicks to onClick; setting another
        // listener later stops the forwarding.
        this.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(this.targetComponent!=null){
			if(this.targetComponent instanceof OtmlCheckableImage){
				OtmlCheckableImage targetImage = (OtmlCheckableImage) this.targetComponent;
				// ignore clicks that follow the previous one within 300 ms
				if(SystemClock.elapsedRealtime() - targetImage.timestamp > 300L){
					targetImage.timestamp = SystemClock.elapsedRealtime();
					targetImage.checked ^= true;
					// Marking and syncing before executeTrigger means the view already shows the
					// new checked value when the trigger runs.
					targetImage.setOtmlParametersChanged();
					targetImage.syncParametersToView();
					targetImage.executeTrigger(targetImage.getInflater(), "click");
				}
			}else{
				View targetView = this.targetComponent.getView();
				if(targetView!=null){
					if(targetView instanceof Checkable){
						((Checkable)targetView).toggle();
					}
				}
			}
		}
	}
	
	public void setTargetComponent(OtmlComponent3 targetComponent) {
		this.targetComponent = targetComponent;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
