/*
 * A Lottie animation view with only the context constructor, so it is created in code rather than
 * inflated from a layout.
 */
package com.lorrinor.otml.component;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Vector image view.
 *
 */
public final class LottieView extends LottieAnimationView {

  public LottieView(final Context context) {
    super(context);
  }
}
