/*
 * Maps names to int identifiers, with one public static field per string entry and no methods or
 * instances. The fields are static but not final, so they are not compile-time constants: each
 * read fetches the value held in this class at that moment. Grouping them here lets other code
 * refer to an entry by name instead of by number.
 */
package it.fenlatec;

public final class StringIds {

    public static int action_settings = 2131689499;

    public static int app_id_facebook = 2131689502;

    public static int app_menu = 2131689503;

    public static int app_name = 2131689504;

    public static int cancelled = 2131689516;

    public static int closeMenu = 2131689521;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131689522;

    public static int default_web_client_id = 2131689562;

    public static int download_mappe_splash = 2131689565;

    public static int firebase_database_url = 2131689575;

    public static int gcm_defaultSenderId = 2131689576;

    public static int google_api_key = 2131689581;

    public static int google_app_id = 2131689582;

    public static int google_crash_reporting_api_key = 2131689583;

    public static int google_storage_bucket = 2131689584;

    public static int maps_api_key = 2131689588;

    public static int mdes_fingerprint_not_recognized = 2131689589;

    public static int mdes_fingerprint_success = 2131689590;

    public static int mt_fingerprint_use_passcode = 2131689633;

    public static int navigation_drawer_close = 2131689600;

    public static int navigation_drawer_open = 2131689601;

    public static int ok = 2131689605;

    public static int openMenu = 2131689606;

    public static int permission_not_granted = 2131689612;

    public static int project_id = 2131689613;

    public static int st_url_scheme = 2131689625;
}
