/*
 * Shows a timed progress indicator as either a ring or a linear bar, and both are used through
 * CountdownController. Attributes set the duration, start time, color, countdown direction and
 * ring styling. getComponentView creates the chosen bar and configures it. Parameter bundles can
 * later change the start time, duration and color, which setCustomParametersToView copies onto the
 * view. Trigger codes start, stop, restart, reset or fill the timer after a trigger runs, and the
 * timer is cancelled when the activity is destroyed.
 */
package com.lorrinor.otml.component;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.DimensionUtils;

import drawable.DrawableFactory;
import text.StringUtils;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.CountdownController;
import com.lorrinor.otml.component.view.LinearProgressBar;
import com.lorrinor.otml.component.view.ProgressHelper;
import com.lorrinor.otml.component.view.RingProgressBar;

public final class ProgressTimerComponent extends OtmlComponent3 {

	public final ProgressHelper progressHelper = new ProgressHelper(this, 2);
	public int duration;
	public boolean countdown;
	public int startTime;
	public int progressColor;
	public boolean ring;
	public int ringThickness;
	public int ringBgColor;
	public String ringInternalBg;

	@SuppressLint("RtlHardcoded")
	@Override
	public View getComponentView(final OtmlParameterResolver inflater, final ViewGroup container) {

		// Get the progress bar layout instance
		CountdownController cv;
		final View rll;
		// The ring choice is read only when the view is created; parameter updates never change
		// it.
		if(ring) {
			rll = (View) (cv = new RingProgressBar(getOtmlActivity(), progressHelper));
			final RingProgressBar rll2 = ((RingProgressBar) rll);
			rll2.setRingThickness(ringThickness);
			rll2.setRingBgColor(ringBgColor);
			// The internal background is used only when it resolves to a BitmapDrawable. A missing
			// drawable, or any other drawable type, clears it to null. An empty name leaves it
			// untouched.
			if(StringUtils.isNotEmpty(ringInternalBg)) {
				final Drawable drawable = DrawableFactory.instance.getDrawable(ringInternalBg, null);
				if(drawable == null) {
					rll2.setRingInternalBg(null);
				} else {
					if(drawable instanceof BitmapDrawable) {
						rll2.setRingInternalBg(((BitmapDrawable) drawable).getBitmap());
					} else {
						rll2.setRingInternalBg(null);
					}
				}
			}
		} else {
			rll = (View) (cv = new LinearProgressBar(getOtmlActivity(), progressHelper));
		}

		// Configurazione
		cv.setDuration(duration);
		cv.setCountdown(countdown);
		cv.setStartTime(startTime);
		cv.setProgressColor(progressColor);
		cv.setOnTickListener(new androidx.appcompat.app.TimerTickListener(this, 3));
		return rll;
	}

	@Override
	public void handleMapAttribute_(final String name, final String value) {
		if("start_time".equals(name)) {
			// Integer.parseInt throws NumberFormatException on non-integer text, and nothing in
			// this method catches it.
			startTime = Integer.parseInt(value);
		} else if("duration".equals(name)) {
			duration = Integer.parseInt(value);
		} else if("progress_color".equals(name)) {
			progressColor = DimensionUtils.parseColor(value);
		} else if("is_countdown".equals(name)) {
			countdown = Boolean.parseBoolean(value);
		} else if("is_ring".equals(name)) {
			ring = Boolean.parseBoolean(value);
		} else if("ring_thickness".equals(name)) {
			// The thickness is given in dp and converted to pixels with the display metrics. For
			// example, 4 at density 2.0 gives 8 px, and the int cast truncates any fraction.
			ringThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value),
					OtmlApplication.getContext().getResources().getDisplayMetrics());
		} else if("ring_bg_color".equals(name)) {
			ringBgColor = DimensionUtils.parseColor(value);
		} else if("ring_internal_bg".equals(name)) {
			ringInternalBg = value;
		}
	}

	@Override
	public void handleParameters__(final OtmlParameterResolver container, final Bundle parameters) {
		// Only start_time, duration and progress_color are handled; other keys are ignored. Each
		// handled key raises the change flag, and parse errors propagate to the caller.
		for(final String parameterName : parameters.keySet()) {
			final String value = parameters.getString(parameterName);
			if("start_time".equals(parameterName)) {
				startTime = Integer.parseInt(value);
				setOtmlParametersChanged();
			} else if("duration".equals(parameterName)) {
				duration = Integer.parseInt(value);
				setOtmlParametersChanged();
			} else if("progress_color".equals(parameterName)) {
				progressColor = DimensionUtils.parseColor(value);
				setOtmlParametersChanged();
			}
		}
	}

	/**
	 * Cancels the timer before the base teardown runs. The cast requires that getView still
	 * returns the CountdownController view.
	 */
	@Override
	public void onActivityDestroy_() {
		((CountdownController) this.getView()).cancel();
		super.onActivityDestroy_();
	}

	@Override
	public void postExecuteTrigger(final OtmlParameterResolver inflater, final String triggerCode, final boolean firstRun) {
		// The cast assumes the view already exists. Trigger codes not listed below do nothing.
		final CountdownController cv = (CountdownController) getView();
		if("start".equals(triggerCode)) {
			cv.start();
			return;
		}
		if("stop".equals(triggerCode)) {
			cv.stop();
			return;
		}
		if("restart".equals(triggerCode)) {
			cv.restart();
			return;
		}
		if("stop_and_reset".equals(triggerCode)) {
			cv.stopAndReset();
			return;
		}
		if("stop_and_fill".equals(triggerCode)) {
			cv.stopAndFill();
			return;
		}
	}

	@Override
	public void setCustomParametersToView(final View container) {
		// After the base call, only duration, color and start time are applied again. Countdown
		// direction and ring settings are set only at creation.
		super.setCustomParametersToView(container);
		final CountdownController cv = (CountdownController) getView();
		cv.setDuration(duration);
		cv.setProgressColor(progressColor);
		cv.setStartTime(startTime);
		cv.setCustomParametersToView();
	}

}
