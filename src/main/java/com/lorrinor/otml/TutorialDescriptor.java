/*
 * Holds hole and openHole rectangles and a list of BubbleDescriptor entries, all created empty.
 */
package com.lorrinor.otml;

import android.graphics.Rect;

import java.util.ArrayList;

public final class TutorialDescriptor {
	public final Rect hole = new Rect(),
	      openHole = new Rect();
	public final ArrayList<BubbleDescriptor> bubbles = new ArrayList<BubbleDescriptor>();
}
