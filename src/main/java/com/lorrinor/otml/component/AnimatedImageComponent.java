/*
 * Shows an animation either as a Lottie view or as an ImageView that steps through numbered
 * drawables, and picks between the two when the view is built. Settings arrive through map
 * attributes or a parameter bundle under the same keys. getComponentView then creates one of the
 * two views, and the frame view loads its drawables from animationPrefix and frameCount in its
 * constructor, so those values must be set before it runs. The start_animation and stop_animation
 * triggers drive whichever view exists. When autoStartStop is set, LoadingCustom also starts and
 * pauses itself as window focus changes.
 */
package com.lorrinor.otml.component;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.OTImageViewLottie;

import java.util.ArrayList;

import drawable.DrawableFactory;
import text.StringUtils;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The OtmlAnimatedImage component is used for showing animated views with a loading look.
 * You can decide the number of frames with the parametrization.
 */
public final class AnimatedImageComponent extends OtmlComponent3 {
	
	public String animationPrefix;
	public AnimatedImageComponent.LoadingCustom loadingAnimation;
	public OTImageViewLottie lottieView;
	public String  lottieResource;
	public long durationMs;
	public boolean autoStartStop;
	public int frameCount;
	public int counter;
	public boolean loopAnimation;
	public boolean autoPlay;
	public ArrayList<Drawable> frames;
	
	/**
	 * Rebuilds frames from index 0 upward, loading the drawable named prefix plus index each time.
	 * A negative frameCount loads until the first missing drawable. Otherwise loading stops at
	 * frameCount or at the first missing drawable, whichever comes first. With prefix "spin_" and
	 * frameCount 5 but only spin_0 to spin_2 present, frames holds 3 drawables, and frameCount 0
	 * gives an empty list.
	 */
	public static void loadFrames(AnimatedImageComponent component) {
		component.frames = new ArrayList<Drawable>();
		
		if(component.frameCount < 0) {
			Drawable frame;
			int counter = 0;
			
			while((frame = DrawableFactory.instance.loadDrawable(component.animationPrefix + String.valueOf(counter++), null)) != null)
				component.frames.add(frame);
		} else {
			Drawable frame;
			
			for(int counter = 0; counter < component.frameCount; ++counter)
				if((frame = DrawableFactory.instance.loadDrawable(component.animationPrefix + String.valueOf(counter), null)) != null)
					component.frames.add(frame);
				else
					break;
		}
	}
	
	public AnimatedImageComponent() {}
	
	public AnimatedImageComponent(OtmlComponent3 component) {
		super(component);
	}
	
	@Override
	public AnimatedImageComponent clone() {
		AnimatedImageComponent component = new AnimatedImageComponent(this);
		component.animationPrefix = this.animationPrefix;
		component.autoStartStop = this.autoStartStop;
		component.loopAnimation = this.loopAnimation;
		// The frames list is shared, not copied: both components point at the same list until one
		// of them runs loadFrames, which assigns a fresh list.
		component.frames = this.frames;
		component.durationMs = this.durationMs;
		component.frameCount = this.frameCount;
		component.counter = this.counter;
		component.lottieResource = this.lottieResource;
		component.autoPlay = this.autoPlay;
		return component;
	}

	@Override
	public void handleMapAttribute_(String key, String value) {
		if(key.equals("lottie_autoPlay"))
			autoPlay = Boolean.parseBoolean(value);
		else if(key.equals("lottie_resource")) {
			lottieResource = value;
		}
		else if(key.equals("animation_image_prefix"))
			animationPrefix = value;
		else if(key.equals("animation_duration")) {
			// The duration is read as a float and truncated toward zero, so "250.7" gives a delay
			// of 250 ms.
			durationMs = (long) Float.parseFloat(value);
		}
		else if(key.equals("animation_frame_number"))
			frameCount = Integer.parseInt(value);
		else if(key.equals("enable_auto_start_and_stop"))
			autoStartStop = Boolean.parseBoolean(value);
		else if(key.equals("loop_animation")) {
			loopAnimation = Boolean.parseBoolean(value);
		}
	}

	@Override
	public void handleParameters__(OtmlParameterResolver resolver, Bundle parameters) {
		String value;
		
		if((value = parameters.getString("animation_image_prefix")) != null) {
			this.animationPrefix = value;
			this.setOtmlParametersChanged();
		}
		
		if((value = parameters.getString("animation_duration")) != null) {
			this.durationMs = (long) Float.parseFloat(value);
			this.setOtmlParametersChanged();
		}
		
		if((value = parameters.getString("animation_frame_number")) != null) {
			this.frameCount = Integer.parseInt(value);
			this.setOtmlParametersChanged();
		}
		
		if((value = parameters.getString("enable_auto_start_and_stop")) != null) {
			this.autoStartStop = Boolean.parseBoolean(value);
			this.setOtmlParametersChanged();
		}
		
		if((value = parameters.getString("loop_animation")) != null) {
			this.loopAnimation = Boolean.parseBoolean(value);
			this.setOtmlParametersChanged();
		}
		
		if((value = parameters.getString("lottie_autoPlay")) != null) {
			this.autoPlay = Boolean.parseBoolean(value);
			this.setOtmlParametersChanged();
		}
		
		if((value = parameters.getString("lottie_resource")) != null) {
			this.lottieResource = value;
			this.setOtmlParametersChanged();
		}
	}
	
	@Override
	public void setCustomParametersToView(final View view) {
		if(view instanceof OTImageViewLottie) {
			this.lottieView.setLottieloop(this.loopAnimation);
			this.lottieView.setLottieAutoplay(this.autoPlay);
			this.lottieView.setLottieResourceOtml(this.lottieResource);
		}
	}

	@Override
	public View getComponentView(OtmlParameterResolver resolver, final ViewGroup parent) {
		// A non-empty lottieResource selects the Lottie view. Otherwise the frame view is built,
		// and its constructor runs loadFrames, so frames reflect animationPrefix and frameCount as
		// they are at this moment.
		if (StringUtils.isNotEmpty(this.lottieResource)){
			this.lottieView = new OTImageViewLottie(resolver.activity);
			this.lottieView.addAnimatorListener(new LottieAnimatorListener(this));
			this.lottieView.setIgnoreDisabledSystemAnimations(true);
			return this.lottieView;
		} else{
			this.loadingAnimation= new AnimatedImageComponent.LoadingCustom(this, resolver.activity);
			return this.loadingAnimation;
		}
	}

	@Override
	public void executeTrigger_(OtmlParameterResolver resolver, String name) {
		if(name.equals("start_animation")) {
			// Frame animation wins when the frame view exists and has at least one frame;
			// otherwise the Lottie view plays if present. startByEstern clears the stopped flag,
			// so it overrides an earlier stop.
			if(this.loadingAnimation!=null && !this.frames.isEmpty())
				this.loadingAnimation.startByEstern();
			else if (this.lottieView!=null)
				this.lottieView.playAnimation();
		} else if(name.equals("stop_animation")) {
			if(this.loadingAnimation!=null)
				this.loadingAnimation.stopByEstern();
			else if (this.lottieView!=null)
				this.lottieView.cancelAnimation();
		}
		
		// The base class handles the trigger after the animation branch, for every trigger name.
		super.executeTrigger_(resolver, name);
	}

	/**
	 * The animation is driven by a Handler posting FrameAnimator. start() sets startBool and
	 * stop() clears it, while the stopped flag blocks start() until it is cleared.
	 */
	public static class LoadingCustom extends ImageView {
		private Handler handler;

		private boolean startBool = false;
		private boolean stopped;
		final AnimatedImageComponent animatedImage;
		Runnable runnable = new FrameAnimator(this);

		public LoadingCustom(AnimatedImageComponent animatedImage, Context context) {
			super(context);
			this.animatedImage = animatedImage;
			AnimatedImageComponent.loadFrames(animatedImage);
		}

		public LoadingCustom(AnimatedImageComponent animatedImage, Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			this.animatedImage = animatedImage;
			AnimatedImageComponent.loadFrames(animatedImage);
		}

		public LoadingCustom(AnimatedImageComponent animatedImage, Context context, AttributeSet attrs) {
			super(context, attrs);
			this.animatedImage = animatedImage;
			AnimatedImageComponent.loadFrames(animatedImage);
		}

		/**
		 * These static accessors let code outside the view reach its private handler, its stopped
		 * flag and stop().
		 */
		public static Handler getLoadingHandler(LoadingCustom custom) {
			return custom.handler;
		}

		public static boolean isStopped(LoadingCustom custom) {
			return custom.stopped;
		}

		public static void stopLoading(LoadingCustom custom) {
			custom.stop();
		}

		/**
		 * Always resets counter to 0. It posts runnable only when not already started, not stopped
		 * and without a handler, so repeated calls with no stop between them queue no second
		 * runnable. The first run comes after durationMs, and new Handler() binds to the calling
		 * thread's Looper.
		 */
		private void start() {
			animatedImage.counter = 0;
			if (!startBool && !stopped && handler == null) {
				startBool = true;
				handler = new Handler();
				handler.postDelayed(runnable, animatedImage.durationMs);
			}
		}
		/**
		 * Sets stopped, so later start() calls do nothing until setStop(false). Pending callbacks
		 * are removed before the handler is dropped, which keeps a queued frame from running
		 * afterwards.
		 */
		private void stop() {
			startBool = false;
			stopped = true;
			if (handler != null)
				handler.removeCallbacks(runnable);
			handler = null;
		}
		public boolean isStart() {
			return startBool;
		}
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			if (animatedImage.autoStartStop) {
				if (hasFocus) {
					// Focus gain resumes only if stopped is false, so after stopByEstern the
					// animation stays off until startByEstern.
					start();
				} else {
					// A focus loss pauses: an explicit or finished stop stays as it was.
					boolean kept = stopped;
					stop();
					setStop(kept);
				}
			}
		}
		public void setStop(boolean stopped) {
			this.stopped = stopped;
		}
		/**
		 * Clears stopped first, because after any earlier stop start() would otherwise do nothing.
		 */
		public void startByEstern(){
			this.setStop(false);
			this.start();
		}
		public void stopByEstern(){
			this.stop();
		}
	}
}
