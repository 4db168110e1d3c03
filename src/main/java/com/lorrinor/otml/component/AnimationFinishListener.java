/*
 * Callback invoked when an animation finishes, with request code and result.
 */
package com.lorrinor.otml.component;

public interface AnimationFinishListener {

   void onAnimationFinished(int requestCode, short result);

}
