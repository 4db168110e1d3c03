/*
 * Hides the tray of the MainActivity given at construction on every touch-down, using
 * MainActivity.getTrayLayout, and returns true for every action, so the touched view consumes the
 * whole gesture.
 */
package it.fenlatec;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public final class ActivityTouchDownListener implements View.OnTouchListener {
  public final MainActivity _activity;

  public ActivityTouchDownListener(MainActivity activity) {
    _activity = activity;
  }

  @SuppressLint({"ClickableViewAccessibility"})
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      MainActivity.getTrayLayout(_activity).hideTray();
    }
    return true;
  }

}
