/*
 * Maps layout names to int identifiers in public static fields that lack final, so an assignment
 * elsewhere changes them for all readers; values ascend with the names in alphabetical order.
 */
package com.lorrinor.otml;

public final class LayoutRes {
	public static int barcode_scanner = 2131492893;
	public static int carosello_pager = 2131492894;
	/**
	 * The six date_picker_ layouts run consecutively from 2131492896 to 2131492901, and the three
	 * otml_endpoint_selection_ layouts run from 2131492932 to 2131492934.
	 */
	public static int date_picker_can_clear = 2131492896;
	public static int date_picker_dialog = 2131492897;
	public static int date_picker_done_button = 2131492898;
	public static int date_picker_header_view = 2131492899;
	public static int date_picker_selected_date = 2131492900;
	public static int date_picker_view_animator = 2131492901;
	public static int layout_camera_photo = 2131492921;
	public static int otml_endpoint_selection_dialog = 2131492932;
	public static int otml_endpoint_selection_radio = 2131492933;
	public static int otml_endpoint_selection_radio_edittext = 2131492934;
	public static int progress_bar_webview = 2131492935;
	public static int pull_to_refresh_header_horizontal = 2131492937;
	public static int pull_to_refresh_header_vertical = 2131492938;
	public static int take_picture_activity = 2131492950;
	public static int year_label_text_view = 2131492951;
}
