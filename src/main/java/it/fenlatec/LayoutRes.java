/*
 * Holds integer layout resource IDs: SplashActivity returns splash_fenlatec as its splash layout,
 * and FenlatecTutorial inflates intestazione_help as the header above the holes.
 */
package it.fenlatec;

public final class LayoutRes {
  public static int simple_collapsable = 2131492943;
  public static int simple_label_plus_button = 2131492946;
  public static int header = 2131492917;
  public static int splash_fenlatec = 2131492948;
  public static int simple_contoselector = 2131492944;
  public static int progress_dialog = 2131492936;
  public static int activity_main = 2131492892;
  public static int simple_contoselector_rows = 2131492945;
  public static int simple_calendar = 2131492942;
  public static int intestazione_help = 2131492920;
  public static int simple_textfield_phone_number = 2131492947;
}
