package com.lorrinor.otml;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * One tutorial bubble: its texts and images, where it sits against the hole (anchor side "t", "b",
 * "l" or "r"; direction "s", "e" or centred), its size (-1 when not set), the image names of its
 * background, anchor arrow and hole marker, and the rect computed for it.
 */
public final class BubbleDescriptor {
	public ArrayList<BubbleElement> elements;
	public String background, anchor, direction, anchorImg, markerImg, markerImgSelected;
	public String marginStart, marginEnd;
	/**
	 * -1 means not set, so check for it before using either size.
	 */
	public int width, height;
	public Rect rect;
}
