package textstyle;

import android.graphics.Typeface;

public class FontStyle2
{
	/**
	 * These initializers call overridable methods while the superclass constructor runs, so an
	 * override that reads subclass fields would see them unset.
	 */
	public Typeface typeface = defaultFamily();
	/**
	 * color and textSize have no default method, so they start the same in every subclass.
	 */
	public Integer color = 0xFF000000;
	public Integer colorPressed = defaultColorPressed();
	public Integer colorSelected = defaultColorSelected();
	public Integer colorSelectedPressed = defaultColorSelectedPressed();
	public Integer colorDisabled = defaultColorDisabled();
	public Integer colorFocused = defaultColorFocused();
	public Integer colorPlaceholder = defaultColorPlaceholder();
	public Integer colorChecked = defaultColorChecked();
	public Integer textSize = 16;
	public int weight = Typeface.NORMAL;

	/**
	 * Colors that text spans use for focus and enabled states; null leaves the state out.
	 */
	public Integer enabledColor;
	public Integer defaultFocusedColor;
	public Integer disabledFocusedColor;
	public Integer pressedFocusedColor;
	public Integer checkableNonCheckedFocusedColor;

	/** Background and shadow colors, and text decorations; null leaves the view's own. */
	public Integer background;
	public Integer shadow;
	public Integer outline;
	public Boolean underline;
	public Boolean strikethrough;
	/** Opacity in percent, already folded into the colors when a style is read from its name. */
	public Integer alpha;

	public Typeface defaultFamily() { return Typeface.SANS_SERIF; }
	/**
	 * Colors are ARGB with full alpha in the top byte.
	 */
	public Integer defaultColorPressed() { return 0xFFFFFFFF; }
	public Integer defaultColorSelected() { return 0xFF000000; }
	public Integer defaultColorSelectedPressed() { return 0xFFFFFFFF; }
	public Integer defaultColorDisabled() { return 0xFF888888; }
	public Integer defaultColorFocused() { return 0xFF000000; }
	public Integer defaultColorPlaceholder() { return 0xFF444444; }
	public Integer defaultColorChecked() { return 0xFF000000; }

	/**
	 * null prints as "null"; other colors print as unpadded hex, so 0xFF000000 becomes "ff000000".
	 */
	public static String formatColor(Integer color)
	{
		return color == null ? "null" : Integer.toHexString(color);
	}

	@Override
	public final String toString()
	{
		return "OtmlFontStyle [typeface=" + typeface + ", color=" + formatColor(color)
			 + ", colorPressed=" + formatColor(colorPressed) + ", colorSelected="
			 + formatColor(colorSelected) + ", colorSelectedPressed="
			 + formatColor(colorSelectedPressed) + ", colorDisabled="
			 + formatColor(colorDisabled) + ", colorFocused=" + formatColor(colorFocused)
			 + ", colorPlaceholder=" + formatColor(colorPlaceholder) + ", colorChecked="
			 + formatColor(colorChecked) + ", textSize=" + textSize + ", weight=" + weight + "]";
	}
}
