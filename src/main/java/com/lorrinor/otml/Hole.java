/*
 * Describes one tutorial hole as a rectangle, a radius and an enabled flag that starts false.
 */
package com.lorrinor.otml;

import android.graphics.Rect;
import android.graphics.RectF;

public final class Hole {
	
	public final Rect rect;
	
	// The radius of the hole
	public final int radius;

	public boolean enabled = false;
	
	public Hole(final int radius, final Rect rect) {
		this.rect = rect;
		new RectF(rect);
		this.radius = radius;
	}
	
	@Override
	public String toString() {
		return "Hole [rect=" + rect + ", radius=" + radius + "]";
	}
}
