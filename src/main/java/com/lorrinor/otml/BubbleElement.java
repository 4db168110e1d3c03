package com.lorrinor.otml;

public final class BubbleElement {
	public String text, style, extra;

	/**
	 * toString leaves out extra and prints only text and style.
	 */
	@Override
	public String toString() {
		return "[text=" + text + ", style=" + style + "]";
	}
}
