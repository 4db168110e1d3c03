/*
 * Holds int identifiers for named styles and themes as static, non-final fields; CbProgressDialog
 * passes OpProgressDialogStyle to the Dialog constructor as its theme.
 */
package it.fenlatec;

public final class StyleIds {


    public static int AppFingerprintDialogTheme = 2131755014;

    public static int AppThemeSplash = 2131755015;

    public static int AppTransparentTheme = 2131755016;

    public static int CursorEditText = 2131755209;

    public static int CustomProgressBar = 2131755210;

    public static int CustomProgressBarInfinite = 2131755211;

    public static int OPAppTheme = 2131755213;

    public static int OpProgressDialogStyle = 2131755214;

    public static int customOverflowButtonStyle = 2131755521;

}
