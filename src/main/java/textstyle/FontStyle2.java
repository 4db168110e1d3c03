package textstyle;

import android.graphics.Typeface;

public class FontStyle2
{
	/**
	 * These initializers call overridable methods while the superclass constructor runs, so an
	 * override that reads subclass fields would see them unset.
	 */
	public Typeface family = defaultFamily();
	/**
	 * colorNormal and size have no default method, so they start the same in every subclass.
	 */
	public Integer colorNormal = 0xFF000000;
	public Integer colorPressed = defaultColorPressed();
	public Integer colorSelected = defaultColorSelected();
	public Integer colorSelectedPressed = defaultColorSelectedPressed();
	public Integer colorDisabled = defaultColorDisabled();
	public Integer colorFocused = defaultColorFocused();
	public Integer colorPlaceholder = defaultColorPlaceholder();
	public Integer colorChecked = defaultColorChecked();
	public Integer size = 16;
	public int style = Typeface.NORMAL;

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
		return "OtmlFontStyle [family=" + family + ", colorNormal=" + formatColor(colorNormal)
			 + ", colorPressed=" + formatColor(colorPressed) + ", colorSelected="
			 + formatColor(colorSelected) + ", colorSelectedPressed="
			 + formatColor(colorSelectedPressed) + ", colorDisabled="
			 + formatColor(colorDisabled) + ", colorFocused=" + formatColor(colorFocused)
			 + ", colorPlaceholder=" + formatColor(colorPlaceholder) + ", colorChecked="
			 + formatColor(colorChecked) + ", size=" + size + ", style=" + style + "]";
	}
}
