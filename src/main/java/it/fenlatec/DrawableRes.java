/*
 * Holds integer resource IDs for drawables, so code can name images, selectors and icons by field
 * instead of by a literal number. The fields are public static but not final, so they are not
 * compile-time constants: readers get whatever value the field holds at run time, and an
 * assignment anywhere changes it for every user.
 */
package it.fenlatec;

public final class DrawableRes {
  public static int wow_icon_notifica = 2131230948;
  public static int abs__list_longpressed_holo = 2131230807;
  public static int wow_icon_logo_header = 2131230945;
  public static int abs__list_selector_background_transition_holo_dark = 2131230809;
  public static int wow_icon_field_error = 2131230944;
  public static int selector_button_menu_overflow = 2131230923;
  public static int wow_icon_navbar_submenu_n = 2131230946;
  public static int fenlatec_circle_masked = 2131230928;
  public static int abs__list_focused_holo = 2131230806;
  public static int selector_color_dialog = 2131230924;
  public static int edittextcolor = 2131230875;
  public static int selector_color_dialog_button = 2131230925;
  public static int logo_header_with_padding = 2131230901;
  public static int s_launcher_round = 2131230922;
  public static int abs__item_background_holo_dark = 2131230805;
  public static int back_header = 2131230812;
  public static int selector_item_tabbar_free = 2131230926;
  public static int selector_text_color = 2131230927;
  public static int abs__list_pressed_holo_dark = 2131230808;
  public static int chebanca_progress_bar_horizontal = 2131230821;
  public static int wow_icon_back_logo_n = 2131230942;
  public static int tabbar_item_button_color = 2131230933;
  public static int fenlatec_icon_launcher = 2131230929;
  public static int fenlatec_logo_2019 = 2131230930;
  public static int wow_icon_back_logo_p = 2131230943;
  public static int splash = 2131230932;
  public static int fenlatec_rounded_square_masked = 2131230931;
  public static int wow_icon_navbar_submenu_p = 2131230947;
  /**
   * Has the same name as LayoutRes.intestazione_help but a different ID, because a drawable and a
   * layout are distinct resources; the class used must match the kind of lookup.
   */
  public static int intestazione_help = 2131230896;

}
