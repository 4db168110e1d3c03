/*
 * Maps dimension names to int identifiers through public static fields that are not final, so any
 * code can replace a value and every later read sees the replacement. Nothing here computes,
 * validates or reads the numbers. Values grow with the alphabetical order of the names, with
 * unused numbers between some neighbours.
 */
package com.lorrinor.otml;

public final class DimenRes {
	/**
	 * The nine ame_default_cluster entries are consecutive, 2131165267 to 2131165275, covering the
	 * blur, shadow offset, padding and text size names.
	 */
	public static int ame_default_cluster_circle_blur_radius = 2131165267;
	public static int ame_default_cluster_circle_shadow_blur_radius = 2131165268;
	public static int ame_default_cluster_circle_shadow_offset_x = 2131165269;
	public static int ame_default_cluster_circle_shadow_offset_y = 2131165270;
	public static int ame_default_cluster_text_padding = 2131165271;
	public static int ame_default_cluster_text_shadow_blur_radius = 2131165272;
	public static int ame_default_cluster_text_shadow_offset_x = 2131165273;
	public static int ame_default_cluster_text_shadow_offset_y = 2131165274;
	public static int ame_default_cluster_text_size = 2131165275;
	public static int ampm_label_size = 2131165276;
	public static int ampm_left_padding = 2131165277;
	/**
	 * Values jump here from 2131165277 to 2131165288, so an identifier cannot be derived from its
	 * neighbour's value.
	 */
	public static int date_picker_component_width = 2131165288;
	public static int date_picker_header_height = 2131165289;
	public static int date_picker_header_text_size = 2131165290;
	public static int date_picker_view_animator_height = 2131165291;
	public static int day_number_select_circle_radius = 2131165292;
	public static int day_number_size = 2131165293;
	public static int dialog_height = 2131165338;
	public static int done_button_height = 2131165341;
	public static int done_label_size = 2131165342;
	public static int extra_time_label_margin = 2131165343;
	public static int footer_height = 2131165348;
	public static int header_height = 2131165349;
	public static int left_side_width = 2131165360;
	public static int minimum_margin_sides = 2131165361;
	public static int minimum_margin_top_bottom = 2131165362;
	public static int month_day_label_text_size = 2131165363;
	public static int month_label_size = 2131165364;
	public static int month_list_item_header_height = 2131165365;
	public static int month_list_item_padding = 2131165366;
	public static int month_list_item_size = 2131165367;
	public static int month_select_circle_radius = 2131165368;
	/**
	 * The five otml_ entries, one fingerpaint name and four pager names, run without gaps from
	 * 2131165432 to 2131165436.
	 */
	public static int otml_fingerpaint_strtoke_width_default = 2131165432;
	public static int otml_pager_size_default = 2131165433;
	public static int otml_pager_stroke_width_default = 2131165434;
	public static int otml_pager_tabindicator_height = 2131165435;
	public static int otml_pager_tabindicator_underline_height = 2131165436;
	/**
	 * From picker_dimen to time_label_size the eight values are consecutive, 2131165437 to
	 * 2131165444, before a gap up to the two year_label entries.
	 */
	public static int picker_dimen = 2131165437;
	public static int selected_calendar_layout_height = 2131165438;
	public static int selected_date_day_size = 2131165439;
	public static int selected_date_month_size = 2131165440;
	public static int selected_date_year_size = 2131165441;
	public static int separator_padding = 2131165442;
	public static int time_label_right_padding = 2131165443;
	public static int time_label_size = 2131165444;
	public static int year_label_height = 2131165453;
	public static int year_label_text_size = 2131165454;
}
