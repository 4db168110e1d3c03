package com.lorrinor.otml;

public final class BubbleElement {
	public String text, font, image;

	/**
	 * toString leaves out image and prints only text and font.
	 */
	@Override
	public String toString() {
		return "[text=" + text + ", font=" + font + "]";
	}
}
