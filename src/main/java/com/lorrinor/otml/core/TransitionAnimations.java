package com.lorrinor.otml.core;

/**
 * Screen transitions named by the "otml_type_animation" attribute; androidx.biometric.g_2 applies
 * them and gives their reverse.
 */
public final class TransitionAnimations {

    public enum Animation {
        /** Not defined: defers to the screen, or keeps the platform transition. */
        nd,
        default_animation,
        no_animation,
        push_left,
        push_right,
        slide_in_from_bottom,
        slide_out_to_bottom,
        slide_in_from_top,
        slide_out_to_top,
        grow_from_bottom,
        shrink_to_bottom,
        grow_from_middle,
        shrink_to_middle,
        overlap_bottom_top,
        overlap_top_bottom
    }

    /**
     * No instances; the class only holds the enum.
     */
    private TransitionAnimations() {
    }
}
