/*
 * A FontStyle2 whose default hooks all give null, so a new instance starts with no typeface and no
 * pressed, selected, disabled, focused, placeholder or checked colors, while color and textSize
 * keep the base values until the style parser fills them in.
 */
package textstyle;

import android.graphics.Typeface;

public final class FontStyle extends FontStyle2
{
	@Override
	public final Typeface defaultFamily() { return null; }

	@Override
	public final Integer defaultColorPressed() { return null; }

	@Override
	public final Integer defaultColorSelected() { return null; }

	@Override
	public final Integer defaultColorSelectedPressed() { return null; }

	@Override
	public final Integer defaultColorDisabled() { return null; }

	@Override
	public final Integer defaultColorFocused() { return null; }

	@Override
	public final Integer defaultColorPlaceholder() { return null; }

	@Override
	public final Integer defaultColorChecked() { return null; }
}
