package com.lorrinor.otml;

import android.view.View;

/**
 * Told by the tutorial overlay when a hole's selection changes and when a hole's bubbles are shown
 * (all nulls when they are hidden).
 */
public interface OtmlMarker {
	void onSelectionChanged(TutorialActivity.CustomView customView, boolean open);

	void onHolesReady(TutorialActivity.CustomView customView, View view, TutorialActivity.HolesLayout holesLayout);
}
