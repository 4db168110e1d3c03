package textstyle;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.h0_2;

import com.lorrinor.otml.component.view.OtmlSwitchView;

public class FontStyleConfigurator
{
	public static final int[] EMPTY_STATE = new int[0];
	public static final int[] STATE_PRESSED = new int[] {android.R.attr.state_pressed};
	public static final int[] STATE_CHECKED = new int[] {android.R.attr.state_checked};
	public static final int[] STATE_SELECTED = new int[] {android.R.attr.state_selected};
	/**
	 * A view must be both selected and pressed for this set to match.
	 */
	public static final int[] STATE_SELECTED_PRESSED = new int[] {android.R.attr.state_selected, android.R.attr.state_pressed};
	public static final int[] STATE_FOCUSED = new int[] {android.R.attr.state_focused};
	/**
	 * The negated attribute matches when the view is not enabled.
	 */
	public static final int[] STATE_DISABLED = new int[] {-android.R.attr.state_enabled};

	public final void applyStyle(View view, FontStyle2 style)
	{
		// A null style leaves the view unchanged.
		if (style == null) return;
		// The checks are independent, so a view matching both types gets both branches applied.
		if (view instanceof OtmlSwitchView)
		{
			OtmlSwitchView textView = (OtmlSwitchView) view;
			// The pressed and selected colors also fill the focused and checked slots, so
			// colorFocused and colorChecked are never read.
			ColorStateList colorStateList = createColorStateList(style.colorNormal,
					style.colorPressed,
					style.colorSelected,
					style.colorSelectedPressed,
					style.colorDisabled,
					style.colorPressed,
					style.colorSelected);
			textView.setSwitchTextColor(colorStateList);
			textView.setSwitchTextSize(h0_2.F(style.size));
			if (style.family != null)
			{
				textView.setSwitchTypeface(style.family);
			}
		}
		if (view instanceof TextView)
		{
			TextView textView = (TextView) view;
			ColorStateList colorStateList = createColorStateList(style.colorNormal,
					style.colorPressed,
					style.colorSelected,
					style.colorSelectedPressed,
					style.colorDisabled,
					style.colorPressed,
					style.colorSelected);
			textView.setTextColor(colorStateList);
			// The size is in dp, and a null size throws NullPointerException on unboxing.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					style.size.intValue());
			if (style.family != null)
			{
				textView.setTypeface(style.family);
			}

			if (view instanceof EditText)
			{
				EditText editText = (EditText) view;
				// The hint color stays as it was when colorPlaceholder is null, as it is for
				// FontStyle.
				if (style.colorPlaceholder != null)
				{
					editText.setHintTextColor(style.colorPlaceholder.intValue());
				}
			}
		}
	}

	/**
	 * A null lookup result passes to applyStyle, which then changes nothing.
	 */
	public final void applyStyleByName(View view, String styleName)
	{
		FontStyle2 style = findStyle(styleName);
		applyStyle(view, style);
	}

	public FontStyle2 findStyle(String style)
	{
		throw null;
	}

	public ColorStateList createColorStateList(Integer normal,
			Integer pressed, Integer selected, Integer selectedActivated,
			Integer disabled, Integer focused, Integer checked)
	{
		throw null;
	}
}
