/*
 * Maps id names to int identifiers, one public static field each and none of them final, so code
 * anywhere can reassign a value and change it for all readers. The class does no work itself.
 * Values increase with the names in alphabetical order, with gaps between many neighbours.
 */
package com.lorrinor.otml;

public final class IdRes {
	/**
	 * The interpolator names are not grouped together but spread through the table by alphabetical
	 * position, for example accelerate_ at 2131296264 and linear_ at 2131296458.
	 */
	public static int accelerate_decelerate_interpolator = 2131296264;
	public static int accelerate_interpolator = 2131296265;
	public static int adjust_height = 2131296320;
	public static int adjust_width = 2131296321;
	public static int animator = 2131296325;
	public static int anticipate_interpolator = 2131296326;
	public static int anticipate_overshoot_interpolator = 2131296327;
	public static int back = 2131296331;
	public static int bounce_interpolator = 2131296337;
	public static int btn_cancel = 2131296338;
	public static int btn_changeCam = 2131296339;
	public static int btn_date_clear = 2131296342;
	public static int btn_take = 2131296343;
	public static int buttonClickPhoto = 2131296356;
	public static int circle = 2131296365;
	public static int collapseable_tag = 2131296369;
	public static int contentCameraView = 2131296374;
	public static int contentSurfaceView = 2131296376;
	/**
	 * The five date_picker_ ids are consecutive, 2131296385 to 2131296389; decode, decode_failed
	 * and decode_succeeded follow the same pattern at 2131296393 to 2131296395.
	 */
	public static int date_picker_day = 2131296385;
	public static int date_picker_header = 2131296386;
	public static int date_picker_month = 2131296387;
	public static int date_picker_month_and_day = 2131296388;
	public static int date_picker_year = 2131296389;
	public static int day_picker_selected_date_layout = 2131296391;
	public static int decelerate_interpolator = 2131296392;
	public static int decode = 2131296393;
	public static int decode_failed = 2131296394;
	public static int decode_succeeded = 2131296395;
	public static int done = 2131296405;
	public static int edittext_radiobutton = 2131296409;
	public static int endpoint_scroll = 2131296411;
	public static int fl_inner = 2131296428;
	public static int forward = 2131296430;
	public static int img_preview = 2131296446;
	public static int internal_container_id_tag = 2131296448;
	public static int linear_interpolator = 2131296458;
	public static int list_viev_cell_model_tag = 2131296461;
	public static int month_text_view = 2131296468;
	public static int none = 2131296475;
	public static int ok = 2131296481;
	public static int overshoot_interpolator = 2131296484;
	public static int preview = 2131296490;
	public static int preview_view_holder = 2131296491;
	public static int progressbar = 2131296495;
	/**
	 * The four pull_to_refresh_ ids, followed by quit, run without gaps from 2131296498 to
	 * 2131296502.
	 */
	public static int pull_to_refresh_image = 2131296498;
	public static int pull_to_refresh_progress = 2131296499;
	public static int pull_to_refresh_sub_text = 2131296500;
	public static int pull_to_refresh_text = 2131296501;
	public static int quit = 2131296502;
	public static int radioEndpoint = 2131296504;
	public static int radiobutton_ = 2131296505;
	/**
	 * The rect and restart_preview values are three apart, 2131296506 and 2131296509, so adjacent
	 * fields do not imply adjacent values.
	 */
	public static int rect = 2131296506;
	public static int restart_preview = 2131296509;
	public static int sliding_menu_view_pager = 2131296541;
	public static int square = 2131296551;
	public static int txt_date = 2131296603;
	public static int viewfinder_view = 2131296615;
}
