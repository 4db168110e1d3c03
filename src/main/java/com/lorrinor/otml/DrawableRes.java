/*
 * Maps drawable names to int identifiers held in public static fields without final, so an
 * assignment elsewhere changes what every reader sees. The class has no logic of its own. Values
 * ascend with the names in alphabetical order and leave some numbers unused between groups.
 */
package com.lorrinor.otml;

public final class DrawableRes {
	/**
	 * Between the first two entries the values jump by nineteen, from 2131230822 to 2131230841.
	 */
	public static int common_full_open_on_phone = 2131230822;
	public static int common_ic_googleplayservices = 2131230841;
	/**
	 * The twenty-four common_signin_btn drawables, the icon variants and then the text variants,
	 * run without gaps from 2131230842 to 2131230865.
	 */
	public static int common_signin_btn_icon_dark = 2131230842;
	public static int common_signin_btn_icon_disabled_dark = 2131230843;
	public static int common_signin_btn_icon_disabled_focus_dark = 2131230844;
	public static int common_signin_btn_icon_disabled_focus_light = 2131230845;
	public static int common_signin_btn_icon_disabled_light = 2131230846;
	public static int common_signin_btn_icon_focus_dark = 2131230847;
	public static int common_signin_btn_icon_focus_light = 2131230848;
	public static int common_signin_btn_icon_light = 2131230849;
	public static int common_signin_btn_icon_normal_dark = 2131230850;
	public static int common_signin_btn_icon_normal_light = 2131230851;
	public static int common_signin_btn_icon_pressed_dark = 2131230852;
	public static int common_signin_btn_icon_pressed_light = 2131230853;
	public static int common_signin_btn_text_dark = 2131230854;
	public static int common_signin_btn_text_disabled_dark = 2131230855;
	public static int common_signin_btn_text_disabled_focus_dark = 2131230856;
	public static int common_signin_btn_text_disabled_focus_light = 2131230857;
	public static int common_signin_btn_text_disabled_light = 2131230858;
	public static int common_signin_btn_text_focus_dark = 2131230859;
	public static int common_signin_btn_text_focus_light = 2131230860;
	public static int common_signin_btn_text_light = 2131230861;
	public static int common_signin_btn_text_normal_dark = 2131230862;
	public static int common_signin_btn_text_normal_light = 2131230863;
	public static int common_signin_btn_text_pressed_dark = 2131230864;
	public static int common_signin_btn_text_pressed_light = 2131230865;
	public static int default_ptr_flip = 2131230866;
	public static int done_background_color = 2131230873;
	public static int done_background_color_dark = 2131230874;
	/**
	 * The four ic_plusone entries and the three indicator_ entries form one unbroken run,
	 * 2131230889 to 2131230895.
	 */
	public static int ic_plusone_medium_off_client = 2131230889;
	public static int ic_plusone_small_off_client = 2131230890;
	public static int ic_plusone_standard_off_client = 2131230891;
	public static int ic_plusone_tall_off_client = 2131230892;
	public static int indicator_arrow = 2131230893;
	public static int indicator_bg_bottom = 2131230894;
	public static int indicator_bg_top = 2131230895;
	/**
	 * After 2131230896 is left unused, item_background_holo_light, line_graphic_default_point and
	 * the two list_ holo_light entries fill 2131230897 to 2131230900.
	 */
	public static int item_background_holo_light = 2131230897;
	public static int line_graphic_default_point = 2131230898;
	public static int list_divider_holo_light = 2131230899;
	public static int list_pressed_holo_light = 2131230900;
	/**
	 * The transparent entry and the five tut_ entries close the table as a consecutive run,
	 * 2131230936 to 2131230941.
	 */
	public static int transparent = 2131230936;
	public static int tut_grey_light_down = 2131230937;
	public static int tut_grey_light_left = 2131230938;
	public static int tut_grey_light_right = 2131230939;
	public static int tut_grey_light_up = 2131230940;
	public static int tut_stroke_button = 2131230941;
}
