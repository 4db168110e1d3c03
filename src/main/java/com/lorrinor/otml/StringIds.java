/*
 * A table of named int ids, one public static field per name, listed alphabetically with values
 * rising in the same order. Because the fields are not final, they are not compile-time constants:
 * every read fetches the current value at run time, and any code can reassign one.
 */
package com.lorrinor.otml;

public final class StringIds
{
    /**
     * Values skip numbers, for example from 2131689500 here to 2131689506 on the next field, so an
     * id cannot be derived from its neighbour by adding one.
     */
    public static int ampm_circle_radius_multiplier = 2131689500;
    public static int auth_google_play_services_client_facebook_display_name = 2131689506;
    public static int auth_google_play_services_client_google_display_name = 2131689507;
    public static int circle_radius_multiplier = 2131689519;
    public static int circle_radius_multiplier_24HourMode = 2131689520;
    public static int common_android_wear_notification_needs_update_text = 2131689523;
    public static int common_android_wear_update_text = 2131689524;
    public static int common_android_wear_update_title = 2131689525;
    public static int common_google_play_services_api_unavailable_text = 2131689526;
    public static int common_google_play_services_enable_button = 2131689527;
    public static int common_google_play_services_enable_text = 2131689528;
    public static int common_google_play_services_enable_title = 2131689529;
    public static int common_google_play_services_error_notification_requested_by_msg = 2131689530;
    public static int common_google_play_services_install_button = 2131689531;
    /**
     * The phone and tablet variants are separate fields with separate values; nothing here picks
     * between them, so the caller chooses one.
     */
    public static int common_google_play_services_install_text_phone = 2131689533;
    public static int common_google_play_services_install_text_tablet = 2131689534;
    public static int common_google_play_services_install_title = 2131689535;
    public static int common_google_play_services_invalid_account_text = 2131689536;
    public static int common_google_play_services_invalid_account_title = 2131689537;
    public static int common_google_play_services_needs_enabling_title = 2131689538;
    public static int common_google_play_services_network_error_text = 2131689539;
    public static int common_google_play_services_network_error_title = 2131689540;
    public static int common_google_play_services_notification_needs_update_title = 2131689542;
    public static int common_google_play_services_notification_ticker = 2131689543;
    public static int common_google_play_services_sign_in_failed_text = 2131689544;
    public static int common_google_play_services_sign_in_failed_title = 2131689545;
    public static int common_google_play_services_unknown_issue = 2131689546;
    public static int common_google_play_services_unsupported_text = 2131689547;
    public static int common_google_play_services_unsupported_title = 2131689548;
    public static int common_google_play_services_update_button = 2131689549;
    public static int common_google_play_services_update_text = 2131689550;
    public static int common_google_play_services_update_title = 2131689551;
    public static int common_google_play_services_updating_text = 2131689552;
    public static int common_google_play_services_updating_title = 2131689553;
    public static int common_open_on_phone = 2131689555;
    public static int common_signin_button_text = 2131689556;
    public static int common_signin_button_text_long = 2131689557;
    public static int day_of_week_label_typeface = 2131689559;
    public static int day_picker_description = 2131689560;
    public static int deleted_key = 2131689563;
    public static int done_label = 2131689564;
    public static int hour_picker_description = 2131689586;
    public static int item_is_selected = 2131689587;
    public static int minute_picker_description = 2131689591;
    /**
     * The inner, normal and outer variants hold the consecutive values 2131689602 to 2131689604.
     * The text_size_multiplier_ group below repeats the same three-way split with its own values.
     */
    public static int numbers_radius_multiplier_inner = 2131689602;
    public static int numbers_radius_multiplier_normal = 2131689603;
    public static int numbers_radius_multiplier_outer = 2131689604;
    /**
     * The three pull_to_refresh_ labels hold consecutive values, but each is its own field and
     * must be read by name.
     */
    public static int pull_to_refresh_pull_label = 2131689614;
    public static int pull_to_refresh_refreshing_label = 2131689615;
    public static int pull_to_refresh_release_label = 2131689616;
    public static int radial_numbers_typeface = 2131689617;
    public static int sans_serif = 2131689618;
    /**
     * The four select_ fields run from 2131689620 to 2131689623, and selection_radius_multiplier
     * follows at 2131689624 in name order.
     */
    public static int select_day = 2131689620;
    public static int select_hours = 2131689621;
    public static int select_minutes = 2131689622;
    public static int select_year = 2131689623;
    public static int selection_radius_multiplier = 2131689624;
    public static int text_size_multiplier_inner = 2131689627;
    public static int text_size_multiplier_normal = 2131689628;
    public static int text_size_multiplier_outer = 2131689629;
    public static int time_placeholder = 2131689630;
    public static int time_separator = 2131689631;
    public static int year_picker_description = 2131689632;
}
