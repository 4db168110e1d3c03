/*
 * Holds integer view IDs used for findViewById lookups, as public static fields that are not final
 * and so are read at run time rather than inlined.
 */
package it.fenlatec;

public final class IdRes {
  public static int IDINTMENUITEM = 2131296259;
  public static int contoselector_right_upper_textview = 2131296380;
  public static int label_container = 2131296451;
  public static int navigation_drawer = 2131296472;
  public static int button = 2131296345;
  public static int separatore = 2131296536;
  public static int action_settings = 2131296315;
  public static int subtitle = 2131296560;
  public static int text = 2131296576;
  public static int ID_ACTION_EXIT = 2131296260;
  public static int contoselector_right_below_textview = 2131296379;
  public static int month_label = 2131296467;
  public static int below_textview = 2131296334;
  public static int help_image = 2131296436;
  public static int day_label = 2131296390;
  public static int title = 2131296592;
  public static int icon = 2131296441;
  public static int textfield_number = 2131296587;
  public static int drawer_layout = 2131296406;
  /**
   * FenlatecTutorial.afterCreate looks up textFieldTitle, textFieldSubTitle and textFieldSubTitle2
   * in the intestazione_help header, and uses the results without a null check.
   */
  public static int textFieldSubTitle = 2131296578;
  public static int upper_textview = 2131296608;
  public static int button_rubrica = 2131296358;
  public static int textFieldSubTitle2 = 2131296579;
  public static int page_container = 2131296485;
  public static int text_button = 2131296585;
  public static int progressBigLoading = 2131296492;
  public static int contentButtonThree = 2131296373;
  public static int background = 2131296332;
  public static int content_splash = 2131296377;
  /**
   * progressbar_splash, progressbar_splashIndeterm and textView_progressbar_splash_string1 are the
   * splash views that SplashActivity switches between the spinner and the counted progress bar.
   */
  public static int progressbar_splash = 2131296496;
  public static int container = 2131296370;
  public static int contoselector_left_textview = 2131296378;
  public static int free_image = 2131296432;
  public static int progressbar_splashIndeterm = 2131296497;
  public static int textFieldTitle = 2131296580;
  public static int textView_progressbar_splash_string1 = 2131296584;

}
