/*
 * Holds integer resource IDs for two action-bar dimensions, as mutable static fields.
 */
package it.fenlatec;

public final class DimenRes {
  public static int actionbar_custview_left_offset = 2131165265;
  public static int actionbar_item_width = 2131165266;

}
