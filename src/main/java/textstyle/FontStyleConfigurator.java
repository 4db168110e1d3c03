/*
 * Turns style names into font styles and applies them to views. A name goes through findStyle,
 * which parses it once with parseStyle and caches the result, including a failed null; applyStyle
 * then sets a state-based color list built by createColorStateList, the dp text size, the
 * typeface, the decorations from applyDecorations and, for edit fields, the hint color. The
 * remaining public methods only forward to these entry points under other names.
 */
package textstyle;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.h0_2;

import com.lorrinor.otml.component.view.OtmlSwitchView;

import java.util.HashMap;

public class FontStyleConfigurator
{
	/**
	 * Empty state set matches any view state, so placed last in a color list it acts as the
	 * fallback.
	 */
	public static final int[] EMPTY_STATE = new int[0];
	public static final int[] STATE_PRESSED = new int[] {android.R.attr.state_pressed};
	public static final int[] STATE_CHECKED = new int[] {android.R.attr.state_checked};
	public static final int[] STATE_SELECTED = new int[] {android.R.attr.state_selected};
	public static final int[] STATE_SELECTED_PRESSED = new int[] {android.R.attr.state_selected, android.R.attr.state_pressed};
	public static final int[] STATE_FOCUSED = new int[] {android.R.attr.state_focused};
	/**
	 * A negative attribute id means the state must be absent, so this matches any view that is not
	 * enabled.
	 */
	public static final int[] STATE_DISABLED = new int[] {-android.R.attr.state_enabled};

	/** State sets for text spans, narrowest first. */
	public static final int[] STATES_CHECKABLE_NON_CHECKED_FOCUSED = new int[] {android.R.attr.state_checkable, -android.R.attr.state_checked, android.R.attr.state_focused};
	public static final int[] STATES_PRESSED_FOCUSED = new int[] {android.R.attr.state_pressed, android.R.attr.state_focused};
	public static final int[] STATES_DISABLED_FOCUSED = new int[] {-android.R.attr.state_enabled, android.R.attr.state_focused};
	public static final int[] STATES_DEFAULT_FOCUSED = new int[] {android.R.attr.state_enabled, android.R.attr.state_focused};
	public static final int[] STATES_DEFAULT = new int[] {android.R.attr.state_enabled, -android.R.attr.state_pressed, -android.R.attr.state_focused};
	public static final int[] STATES_PRESSED = new int[] {android.R.attr.state_pressed};
	public static final int[] STATES_ENABLED = new int[] {android.R.attr.state_enabled};

	/** Styles already read from their names. */
	private final HashMap<String, FontStyle2> styles = new HashMap<String, FontStyle2>();

	public final void applyStyle(View view, FontStyle2 style)
	{
		// A null style, as findStyle gives for an unreadable name, leaves the view unchanged.
		if (style == null) return;
		// The two checks are independent, so a switch view that is also a TextView gets both its
		// switch text and its main text styled.
		if (view instanceof OtmlSwitchView)
		{
			OtmlSwitchView textView = (OtmlSwitchView) view;
			ColorStateList colorStateList = createColorStateList(style.color,
					style.colorPressed,
					style.colorSelected,
					style.colorSelectedPressed,
					style.colorDisabled,
					style.colorPressed,
					style.colorSelected);
			textView.setSwitchTextColor(colorStateList);
			textView.setSwitchTextSize(h0_2.F(style.textSize));
			if (style.typeface != null)
			{
				textView.setSwitchTypeface(style.typeface);
			}
		}
		if (view instanceof TextView)
		{
			TextView textView = (TextView) view;
			ColorStateList colorStateList = createColorStateList(style.color,
					style.colorPressed,
					style.colorSelected,
					style.colorSelectedPressed,
					style.colorDisabled,
					style.colorPressed,
					style.colorSelected);
			textView.setTextColor(colorStateList);
			// The integer size is applied in dp, so 18 means 18 density-independent pixels.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					style.textSize.intValue());
			if (style.typeface != null)
			{
				textView.setTypeface(style.typeface);
			}
			applyDecorations(textView, style);

			if (view instanceof EditText)
			{
				EditText editText = (EditText) view;
				// Without a placeholder color the hint keeps the color it already has.
				if (style.colorPlaceholder != null)
				{
					editText.setHintTextColor(style.colorPlaceholder.intValue());
				}
			}
		}
	}

	/**
	 * Parses or takes from the cache, then applies; an unknown name ends in a null style and
	 * nothing changes.
	 */
	public final void applyStyleByName(View view, String styleName)
	{
		FontStyle2 style = findStyle(styleName);
		applyStyle(view, style);
	}

	/**
	 * Reads a style name "FAMILY-SIZE-WEIGHT-RRGGBB.ALPHA", for example
	 * "DINOT-18-CondMedium-000000.100": size in dp, an optional weight (Cond... picks the condensed
	 * family, ...Bold the bold style), the color and its opacity in percent. Other names give null.
	 */
	public FontStyle2 findStyle(String style)
	{
		if (style == null) return null;
		FontStyle2 found = styles.get(style);
		// A null from the map means either never seen or seen and unreadable; containsKey
		// separates the two, so a bad name is parsed only once and then served as null.
		if (found == null && !styles.containsKey(style))
		{
			found = parseStyle(style);
			styles.put(style, found);
		}
		return found;
	}

	private static FontStyle2 parseStyle(String name)
	{
		// Limit -1 keeps trailing empty parts, so "A-18-Bold-" still has four parts and fails
		// later, when the empty color fails to parse.
		String[] parts = name.split("-", -1);
		if (parts.length != 4) return null;
		try
		{
			FontStyle style = new FontStyle();
			// The first part, the family, is never read; the weight part alone picks the family.
			style.textSize = Integer.valueOf(parts[1]);
			String weight = parts[2];
			style.weight = weight.contains("Bold") ? Typeface.BOLD : Typeface.NORMAL;
			// Cond is tested before Medium, so "CondMedium" gives the condensed family with NORMAL
			// style, while "MediumBold" gives the medium family with BOLD.
			String family = weight.startsWith("Cond") ? "sans-serif-condensed"
					: weight.contains("Medium") ? "sans-serif-medium" : "sans-serif";
			style.typeface = Typeface.create(family, style.weight);
			String colorSpec = parts[3];
			int dot = colorSpec.indexOf('.');
			int rgb = Integer.parseInt(dot < 0 ? colorSpec : colorSpec.substring(0, dot), 16);
			// Without a dot the color is taken as fully opaque, as if ".100" had been given.
			int alpha = dot < 0 ? 100 : Integer.parseInt(colorSpec.substring(dot + 1));
			style.alpha = alpha;
			// Percent is scaled to 0..255: 100 gives 255 and 20 gives 51, so "000000.100" ends as
			// 0xFF000000.
			style.color = Color.argb(Math.round(alpha * 2.55f), Color.red(rgb), Color.green(rgb), Color.blue(rgb));
			return style;
		}
		catch (NumberFormatException e)
		{
			// A non-numeric size, color or opacity ends the parse here, and findStyle caches the
			// null.
			return null;
		}
	}

	/**
	 * One color per state; a null state color is left out, and the normal color covers the
	 * remaining states.
	 */
	public ColorStateList createColorStateList(Integer normal,
			Integer pressed, Integer selected, Integer selectedActivated,
			Integer disabled, Integer focused, Integer checked)
	{
		// A ColorStateList uses the first spec that matches the view's states, so selected plus
		// pressed must come before pressed alone, and EMPTY_STATE last catches everything else.
		int[][] specs = new int[][] {STATE_DISABLED, STATE_SELECTED_PRESSED, STATE_PRESSED,
				STATE_SELECTED, STATE_FOCUSED, STATE_CHECKED, EMPTY_STATE};
		Integer[] values = new Integer[] {disabled, selectedActivated, pressed, selected, focused,
				checked, normal != null ? normal : 0xFF000000};
		int count = 0;
		// Counting first sizes both arrays exactly; the copy keeps the spec order, e.g. only
		// pressed and normal set gives states {STATE_PRESSED, EMPTY_STATE} and colors {pressed,
		// normal}.
		for (Integer value : values) if (value != null) count++;
		int[][] states = new int[count][];
		int[] colors = new int[count];
		int i = 0;
		for (int j = 0; j < values.length; j++)
		{
			if (values[j] != null)
			{
				states[i] = specs[j];
				colors[i++] = values[j];
			}
		}
		return new ColorStateList(states, colors);
	}

	private static void applyDecorations(TextView textView, FontStyle2 style)
	{
		if (style.background != null) textView.setBackgroundColor(style.background);
		// The shadow uses a fixed radius and offset of 1 pixel each way.
		if (style.shadow != null) textView.setShadowLayer(1f, 1f, 1f, style.shadow);
		// Each decoration flag is tri-state: null keeps the current paint bit, true sets it, false
		// clears it.
		int flags = textView.getPaintFlags();
		if (style.underline != null)
			flags = style.underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG;
		if (style.strikethrough != null)
			flags = style.strikethrough ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG;
		textView.setPaintFlags(flags);
	}

	// The same lookups and applications under the names the callers use

	public FontStyle2 getFontStyle(String name) { return findStyle(name); }

	public FontStyle2 getStyle(String name) { return findStyle(name); }

	public void applyFontStyle(View view, FontStyle2 style) { applyStyle(view, style); }

	public void apply(View view, FontStyle2 style) { applyStyle(view, style); }

	public void applyTo(View view, FontStyle2 style) { applyStyle(view, style); }

	public void applyTextAppearance(View view, FontStyle2 style) { applyStyle(view, style); }

	/**
	 * Because this overload takes a String, a name argument picks it over the FontStyle2 version
	 * and goes through parsing and the cache.
	 */
	public void applyStyle(View view, String styleName) { applyStyleByName(view, styleName); }

	public void applyFont(View view, String styleName) { applyStyleByName(view, styleName); }

	public void applyStyleName(View view, String styleName) { applyStyleByName(view, styleName); }
}
