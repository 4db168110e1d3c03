/*
 * Waits for the tutorial root view's first layout, then unregisters itself and posts a
 * PositionTutorialsTask to the root view, so the task runs after the current layout pass.
 */
package com.lorrinor.otml;

import android.view.View;
import android.view.ViewTreeObserver;

public final class RootLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	public final TutorialActivity tutorialActivity;
	
	public RootLayoutListener(final TutorialActivity tutorialActivity) {
		this.tutorialActivity = tutorialActivity;
	}

	@Override
	public void onGlobalLayout() {
		final TutorialActivity activity = this.tutorialActivity;
		// Removed first so it fires only once.
		removeGloballayoutListener();
		activity.rootView.post(new androidx.appcompat.app.PositionTutorialsTask(this, 4));
	}
	
	@SuppressWarnings("deprecation")
	private void removeGloballayoutListener() {
		final TutorialActivity activity = this.tutorialActivity;
		final View view = activity.rootView;
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
