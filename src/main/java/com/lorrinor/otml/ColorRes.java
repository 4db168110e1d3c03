/*
 * Maps color names to int identifiers, one public static field per name. The fields are not final,
 * so any code may overwrite a value at run time and later readers see the new number; the class
 * itself never reads or checks them. Values rise in step with the names' alphabetical order, and
 * not every number in the range is assigned.
 */
package com.lorrinor.otml;

public final class ColorRes {
	/**
	 * The seven ame_default_cluster entries take consecutive values, 2131099675 through
	 * 2131099681, ordered by name.
	 */
	public static int ame_default_cluster_circle_color_extra_large = 2131099675;
	public static int ame_default_cluster_circle_color_large = 2131099676;
	public static int ame_default_cluster_circle_color_medium = 2131099677;
	public static int ame_default_cluster_circle_color_small = 2131099678;
	public static int ame_default_cluster_circle_shadow_color = 2131099679;
	public static int ame_default_cluster_text_color = 2131099680;
	public static int ame_default_cluster_text_shadow_color = 2131099681;
	public static int ampm_text_color = 2131099682;
	/**
	 * From here the values skip numbers, so neighbouring names need not hold neighbouring
	 * identifiers, and a value cannot be found by adding an offset to another field.
	 */
	public static int black = 2131099695;
	public static int blue = 2131099699;
	public static int blue_focused = 2131099700;
	public static int calendar_header = 2131099714;
	public static int calendar_selected_date_text = 2131099715;
	public static int circle_background = 2131099722;
	public static int common_action_bar_splitter = 2131099723;
	/**
	 * The eleven common_signin_btn entries run without gaps from 2131099735 to 2131099745: dark
	 * text states first, then the default background, then light text states and the two plain
	 * text entries.
	 */
	public static int common_signin_btn_dark_text_default = 2131099735;
	public static int common_signin_btn_dark_text_disabled = 2131099736;
	public static int common_signin_btn_dark_text_focused = 2131099737;
	public static int common_signin_btn_dark_text_pressed = 2131099738;
	public static int common_signin_btn_default_background = 2131099739;
	public static int common_signin_btn_light_text_default = 2131099740;
	public static int common_signin_btn_light_text_disabled = 2131099741;
	public static int common_signin_btn_light_text_focused = 2131099742;
	public static int common_signin_btn_light_text_pressed = 2131099743;
	public static int common_signin_btn_text_dark = 2131099744;
	public static int common_signin_btn_text_light = 2131099745;
	public static int dark_gray = 2131099746;
	public static int darker_blue = 2131099747;
	/**
	 * The thirteen date picker entries, the date_picker_ names followed by the datepicker_ names,
	 * fill 2131099750 to 2131099762 with no gaps.
	 */
	public static int date_picker_selector = 2131099750;
	public static int date_picker_text_disabled = 2131099751;
	public static int date_picker_text_normal = 2131099752;
	public static int date_picker_view_animator = 2131099753;
	public static int date_picker_year_selector = 2131099754;
	public static int datepicker_circular_indicator = 2131099755;
	public static int datepicker_circular_indicator_year = 2131099756;
	public static int datepicker_done_press_focused = 2131099757;
	public static int datepicker_focused = 2131099758;
	public static int datepicker_normal = 2131099759;
	public static int datepicker_pressed = 2131099760;
	public static int datepicker_selected = 2131099761;
	public static int datepicker_today_number_color = 2131099762;
	/**
	 * The seven done_ entries likewise run consecutively, 2131099781 through 2131099787.
	 */
	public static int done_disabled_dark = 2131099781;
	public static int done_text_color = 2131099782;
	public static int done_text_color_dark = 2131099783;
	public static int done_text_color_dark_disabled = 2131099784;
	public static int done_text_color_dark_normal = 2131099785;
	public static int done_text_color_disabled = 2131099786;
	public static int done_text_color_normal = 2131099787;
	public static int gray = 2131099793;
	public static int gray_light = 2131099794;
	public static int light_gray = 2131099800;
	public static int line_background = 2131099804;
	public static int line_dark = 2131099805;
	public static int neutral_pressed = 2131099847;
	public static int numbers_text_color = 2131099850;
	/**
	 * The four otml_ fingerpaint and pager defaults sit together at 2131099851 to 2131099854.
	 */
	public static int otml_fingerpaint_bgcolor_default = 2131099851;
	public static int otml_fingerpaint_stroke_color_default = 2131099852;
	public static int otml_pager_fill_color_default = 2131099853;
	public static int otml_pager_stroke_color_default = 2131099854;
	public static int red = 2131099866;
	public static int red_focused = 2131099869;
	public static int transparent_black = 2131099891;
	public static int white = 2131099892;
}
