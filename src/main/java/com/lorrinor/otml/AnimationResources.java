/*
 * Exposes each animation resource id from R.anim as a public static int of the same name, so other
 * code can refer to the ids through this class instead of R directly.
 */
package com.lorrinor.otml;

/** Mirrors the animation resource ids. */
public final class AnimationResources {

    /**
     * Each value is read from R.anim once, when this class is initialized; the fields are not
     * final, so an assignment elsewhere would change the id for every reader.
     */
    public static int grow_from_bottom = R.anim.grow_from_bottom;

    public static int grow_from_middle = R.anim.grow_from_middle;

    public static int no_anim = R.anim.no_anim;
    
    public static int overlap_bottom_top = R.anim.overlap_bottom_top;
    
    public static int overlap_top_bottom = R.anim.overlap_top_bottom;

    public static int push_left_in = R.anim.push_left_in;

    public static int push_left_out = R.anim.push_left_out;

    public static int push_right_in = R.anim.push_right_in;

    public static int push_right_out = R.anim.push_right_out;
    
    public static int shrink_to_bottom = R.anim.shrink_to_bottom;
    
    public static int shrink_to_middle = R.anim.shrink_to_middle;

    public static int slide_in_from_bottom = R.anim.slide_in_from_bottom;
    
    public static int slide_in_from_top = R.anim.slide_in_from_top;

    public static int slide_out_to_bottom = R.anim.slide_out_to_bottom;
    
    public static int slide_out_to_top = R.anim.slide_out_to_top;

}
