/*
 * Named int style ids held in mutable public static fields, listed in ascending value order, with
 * a large jump after PageIndicatorDefault.
 */
package com.lorrinor.otml;

public final class StyleIds
{
    public static int FingerPaintDefault = 2131755212;
    public static int OtmlProgressBarHorizontal = 2131755215;
    public static int PageIndicatorDefault = 2131755216;
    public static int ampm_label = 2131755520;
    public static int day_of_week_label_condensed = 2131755522;
    public static int done_button_light = 2131755523;
    public static int time_label = 2131755524;
    public static int time_label_thin = 2131755525;
}
